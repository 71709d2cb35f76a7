package com.zoho.commons.db.rdbms;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.UnionQuery;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.PersistenceBean;
import com.zoho.commons.db.rdbms.enums.TransactionType;
import com.zoho.commons.db.rdbms.options.LockType;
import com.zoho.commons.db.rdbms.options.QueryHint;
import com.zoho.commons.db.rdbms.options.QueryOptions;
import com.zoho.commons.db.rdbms.options.SelectQueryOptions;
import com.zoho.commons.db.rdbms.options.UnionQueryOptions;
import com.zoho.commons.db.rdbms.options.WriteQueryOptions;
import com.zoho.commons.db.rdbms.pojo.ExplainRow;
import com.zoho.commons.exception.sql.ZCLSQLException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * One instance per module name. Every read and write goes through Connection and QueryConstructor,
 * and failures come back as ZCLSQLException. Reads use the data source from the options and this
 * instance; the Map-based writes take Connection.getConnection() with no arguments.
 */
public class DBAccessAPI {

	private static final Logger LOGGER = Logger.getLogger(DBAccessAPI.class.getName());

	/**
	 * computeIfAbsent on a ConcurrentHashMap keeps one instance per name even when threads race. A
	 * null module name throws NullPointerException, because this map rejects null keys.
	 */
	private static final Map<String, DBAccessAPI> DB_ACCESS_PROVIDER_MAP = new ConcurrentHashMap<>();
	/**
	 * This must stay below DB_ACCESS_PROVIDER_MAP, since static fields are set in textual order
	 * and getInstance would otherwise find the map still null. The instance is registered like any
	 * other, so getInstance("__no_module__") returns this same object.
	 */
	private static final DBAccessAPI NO_MODULE_INSTANCE = getInstance("__no_module__");

	// Shared default options; read-only, so every mutator is rejected
	private static final SelectQueryOptions DEFAULT_SELECT_QUERY_OPTIONS = new SelectQueryOptions() {
		// Every mutator of SelectQueryOptions has to be overridden here. Any one left out would
		// let a caller change the options used by every call that passes none, in all modules.
		@Override
		public QueryOptions addQueryOptimizerHints(QueryHint... optimizerHints) {
			throw new UnsupportedOperationException();
		}
		@Override
		public SelectQueryOptions setLockType(LockType lockType) {
			throw new UnsupportedOperationException();
		}
		@Override
		public SelectQueryOptions setDataSource(DataSource dataSource) {
			throw new UnsupportedOperationException();
		}
		@Override
		public SelectQueryOptions addStraightJoin() {
			throw new UnsupportedOperationException();
		}
	};
	/**
	 * One shared object for all write overloads that take no options, across all modules. Unlike
	 * the select default, nothing here blocks changes to it, so a change would reach all those
	 * calls.
	 */
	private static final WriteQueryOptions DEFAULT_WRITE_QUERY_OPTIONS = new WriteQueryOptions();

	private final String moduleName;
	/**
	 * Private, so instances come only from getInstance and the per-name cache holds.
	 */
	private DBAccessAPI(String moduleName) {
		this.moduleName = moduleName;
	}

	public static DBAccessAPI getNoModuleInstance() {
		return NO_MODULE_INSTANCE;
	}

	public static DBAccessAPI getInstance(String moduleName) {
		return DB_ACCESS_PROVIDER_MAP.computeIfAbsent(moduleName, DBAccessAPI::new);
	}

	public String getModuleName() {
		return moduleName;
	}

	public ZCDataSet getDataSet(SelectQuery query) throws ZCLSQLException {
		return getDataSet(query, DEFAULT_SELECT_QUERY_OPTIONS);
	}

	/**
	 * On success the connection is not closed here. It is handed to the returned ZCDataSet along
	 * with the result.
	 */
	public ZCDataSet getDataSet(SelectQuery selectQuery, SelectQueryOptions queryOptions) throws ZCLSQLException {
		Connection conn = null;
		try {
			// The connection is opened before the SQL is built, so a QueryConstructionException or
			// RuntimeException from building or running still has to close it below.
			conn = Connection.getConnection(queryOptions.getDataSource(), this);
			return new ZCDataSet(conn, conn.executeQuery(selectQuery, QueryConstructor.getInstance().getSelectSql(selectQuery, queryOptions)));
		}
		catch (SQLException | QueryConstructionException | RuntimeException ex) {
			// conn is still null when getConnection itself threw, and then there is nothing to
			// close.
			if (conn != null) {
				conn.close();
			}
			throw ZCLSQLException.handleException(ex);
		}
	}

	/**
	 * Same connection handling as the select overload: the connection is handed to the data set on
	 * success and closed only on failure.
	 */
	public ZCDataSet getDataSet(UnionQuery unionQuery, UnionQueryOptions queryOptions) throws ZCLSQLException {
		Connection conn = null;
		try {
			conn = Connection.getConnection(queryOptions.getDataSource(), this);
			return new ZCDataSet(conn, conn.executeQuery(unionQuery, QueryConstructor.getInstance().getUnionSql(unionQuery, queryOptions)));
		}
		catch (SQLException | QueryConstructionException | RuntimeException ex) {
			if (conn != null) {
				conn.close();
			}
			throw ZCLSQLException.handleException(ex);
		}

	}

	/**
	 * Executes EXPLAIN <code>selectQuery</code> using the given {@code queryOptions} and returns the results as an
	 * {@link Iterator} of {@link ExplainRow}s.
	 * <p>
	 * This method provides information about how the database executes the given {@code selectQuery} by returning data for
	 * each row in the result set regarding the query execution plan.
	 *
	 * @param selectQuery The SelectQuery object to be processed.
	 * @param queryOptions The QueryOptions object containing the necessary information to execute the query.
	 * @return An {@link Iterator} of {@link ExplainRow}s with explain data.
	 * @throws ZCLSQLException If any SQL error occurs during execution.
	 *
	 * @see ExplainRow
	 */
	public Iterator<ExplainRow> getExplainData(SelectQuery selectQuery, SelectQueryOptions queryOptions) throws ZCLSQLException {
		// Unlike getDataSet, this reads the whole result into a list and closes the data set and
		// then the connection before returning. The returned iterator therefore holds no database
		// resources.
		try {
			Connection conn = Connection.getConnection(queryOptions.getDataSource(), this);
			Throwable connError = null;

			Iterator explainIterator;
			try {
				ZCDataSet zcDataSet = new ZCDataSet(conn, conn.executeQuery(QueryConstructor.getInstance().getExplainSelectSQL(selectQuery, queryOptions)));
				Throwable dataSetError = null;

				try {
					List<ExplainRow> explainRows = new ArrayList<>();

					// Every plan row is kept in memory. An empty result gives an empty iterator,
					// not null.
					while (zcDataSet.next()) {
						explainRows.add(new ExplainRow(zcDataSet));
					}

					explainIterator = explainRows.iterator();
				} catch (Throwable thrown) {
					dataSetError = thrown;
					// Rethrown unchanged; the finally below closes the data set, and a failure
					// while closing is attached as suppressed rather than replacing this error.
					throw thrown;
				} finally {
					if (zcDataSet != null) {
						if (dataSetError != null) {
							try {
								zcDataSet.close();
							} catch (Throwable closeError) {
								dataSetError.addSuppressed(closeError);
							}
						} else {
							// With no earlier error, a failure in close propagates as the main
							// exception.
							zcDataSet.close();
						}
					}

				}
			} catch (Throwable thrown) {
				// Same pattern for the connection, which is closed after the data set so the
				// result is released first.
				connError = thrown;
				throw thrown;
			} finally {
				if (conn != null) {
					if (connError != null) {
						try {
							conn.close();
						} catch (Throwable closeError) {
							connError.addSuppressed(closeError);
						}
					} else {
						conn.close();
					}
				}

			}

			return explainIterator;
		} catch (SQLException | QueryConstructionException | RuntimeException ex) {
			throw ZCLSQLException.handleException(ex);
		}
	}

	public DataObject getDataObject(SelectQuery query) throws DataAccessException {
		// A null bean makes the overload below fall back to DataAccess.
		return this.getDataObject(query, (PersistenceBean)null);
	}

	/**
	 * A null transactionType throws NullPointerException at the switch. An enum constant not
	 * listed here reaches the default branch.
	 */
	public DataObject getDataObject(SelectQuery selectQuery, TransactionType transactionType) throws Exception {
		switch (transactionType) {
			case _REQUIRES:
			case _SUPPORTS:
				return DataAccess.get(selectQuery);
			case _REQUIRES_NEW:
			case _NO_SUPPORT:
				// _REQUIRES_NEW and _NO_SUPPORT both read through the
				// "ZCLPersistence-NoTransaction" bean, looked up on every call.
				return ((Persistence) BeanUtil.lookup("ZCLPersistence-NoTransaction")).get(selectQuery);
			default:
				throw new IllegalArgumentException("Unsupported transaction type: " + transactionType);
		}
	}

	public DataObject getDataObject(SelectQuery query, PersistenceBean bean) throws DataAccessException {
		// A null bean uses DataAccess.get.
		return bean != null ? bean.get(query) : DataAccess.get(query);
	}

	public DataObject getDataObject(String tableName,  Criteria criteria) throws DataAccessException {
		return DataAccess.get(tableName, criteria);
	}

	public DataObject update(DataObject dataObject) throws DataAccessException {
		return this.update(dataObject, (Persistence)null);
	}

	public DataObject update(DataObject dataObject, Persistence bean) throws DataAccessException {
		// A null bean uses DataAccess.update.
		return bean != null ? bean.update(dataObject) : DataAccess.update(dataObject);
	}

	/**
	 * Creates and returns a new select statement with the passed field values.
	 * <p>
	 * To retrieve the data with the prepared select statement, prepared statement must be passed while executing, as shown below
	 * <pre>
	 * {@code
	 * // Substitute {@code columnName} and {@code value} with the intended values
	 * Column column = Column.getColumn(ExistingHandledModuleTable.TABLE_NAME, columnName);
	 * Criteria equalsCondition = column.eq();
	 * SelectQuery query = new SelectQueryImpl(ExistingHandledModuleTable.TABLE);
	 * SelectStatement selectStatement = ZCL_DB_API.getNoModuleInstance().getSelectStatement(query);
	 *
	 * preparedStatement = selectStatement.setCriteria(equalsCondition).execute(new Object[]{value});
	 * }
	 * </pre>
	 *
	 * @see SelectStatement#execute(Object...)
	 * @see SelectStatement#execute(LinkedHashMap)
	 */
	public SelectStatement getSelectStatement(SelectQuery query) throws ZCLSQLException {
		return getSelectStatement(query, DEFAULT_SELECT_QUERY_OPTIONS);
	}

	public SelectStatement getSelectStatement(SelectQuery query, SelectQueryOptions queryOptions) throws ZCLSQLException {
		return new SelectStatement(query, queryOptions, this);
	}

	/**
	 * Creates and returns a new insert statement with the passed field values.
	 * <p>
	 * To insert the data with the prepared insert statement, prepared statement must be passed while executing, as shown below
	 * <pre>
	 * {@code
	 * // Substitute {@code columnName1} and {@code value1} with the intended values
	 * // Inorder to handle multi column insert, columnName2, value2 and other column details can be also passed.
	 * LinkedHashSet<Column> insertColumnSet = new LinkedHashSet<>();
	 * insertColumnSet.add(Column.getColumn(ExistingHandledModuleTable.TABLE_NAME, columnName1));
	 * InsertStatement insertStatement = ZCL_DB_API.getNoModuleInstance().getInsertStatement(ExistingHandledModuleTable.TABLE_NAME, insertColumnSet);
	 *
	 * preparedStatement = insertStatement.execute(new Object[]{value1});
	 * }
	 * </pre>
	 *
	 * @see InsertStatement#execute(Object...)
	 * @see InsertStatement#execute(List)
	 */
	public InsertStatement getInsertStatement(String tableName, LinkedHashSet<Column> insertColumns) throws ZCLSQLException {
		return getInsertStatement(tableName, insertColumns, DEFAULT_WRITE_QUERY_OPTIONS);
	}

	public InsertStatement getInsertStatement(String tableName, LinkedHashSet<Column> insertColumns, WriteQueryOptions queryOptions) throws ZCLSQLException {
		// Every column maps to PREPARED_STMT_CONST, and the LinkedHashMap keeps the set's order,
		// which is the order of the values passed to execute. For example, {A, B} becomes
		// {A=PREPARED_STMT_CONST, B=PREPARED_STMT_CONST}, and execute(new Object[]{a, b}) binds a
		// to A. The merge function never runs, since a set holds no duplicates, but toMap needs it
		// to accept a map factory.
		return getInsertStatement(tableName, insertColumns.stream().collect(Collectors.<Column, Column, Object, LinkedHashMap<Column, Object>>toMap(column -> column, column -> QueryConstants.PREPARED_STMT_CONST, (old, newV) -> old, LinkedHashMap::new)), queryOptions);
	}

	public InsertStatement getInsertStatement(String tableName, LinkedHashMap<Column, Object> insertValues) throws ZCLSQLException {
		return getInsertStatement(tableName, insertValues, DEFAULT_WRITE_QUERY_OPTIONS);
	}

	public InsertStatement getInsertStatement(String tableName, LinkedHashMap<Column, Object> insertValues, WriteQueryOptions queryOptions) throws ZCLSQLException {
		return new InsertStatement(tableName, insertValues, queryOptions, this);
	}

	public UpsertStatement getUpsertStatement(String tableName, LinkedHashSet<Column> insertColumns, LinkedHashSet<Column> updateColumns) throws ZCLSQLException {
		return getUpsertStatement(tableName, insertColumns, updateColumns, DEFAULT_WRITE_QUERY_OPTIONS);
	}

	public UpsertStatement getUpsertStatement(String tableName, LinkedHashSet<Column> insertColumns, LinkedHashSet<Column> updateColumns, WriteQueryOptions queryOptions) throws ZCLSQLException {
		// The insert and update maps are built separately in their own orders, so a column may
		// appear in both.
		return getUpsertStatement(tableName, insertColumns.stream().collect(Collectors.<Column, Column, Object, LinkedHashMap<Column, Object>>toMap(column -> column, column -> QueryConstants.PREPARED_STMT_CONST, (old, newV) -> old, LinkedHashMap::new)), updateColumns.stream().collect(Collectors.<Column, Column, Object, LinkedHashMap<Column, Object>>toMap(column -> column, column -> QueryConstants.PREPARED_STMT_CONST, (old, newV) -> old, LinkedHashMap::new)), queryOptions);
	}

	public UpsertStatement getUpsertStatement(String tableName, LinkedHashMap<Column, Object> insertValues, LinkedHashMap<Column, Object> updateValues) throws ZCLSQLException {
		return getUpsertStatement(tableName, insertValues, updateValues, DEFAULT_WRITE_QUERY_OPTIONS);
	}

	public UpsertStatement getUpsertStatement(String tableName, LinkedHashMap<Column, Object> insertValues, LinkedHashMap<Column, Object> updateValues, WriteQueryOptions queryOptions) throws ZCLSQLException {
		return new UpsertStatement(tableName, insertValues, updateValues, queryOptions, this);
	}

	/**
	 * Creates and returns a new update statement with the passed field values.
	 * <p>
	 * To update the rows with the prepared update statement, prepared statement must be passed while executing, as shown below
	 * <pre>
	 * {@code
	 * // Substitute {@code columnName1}, {@code value1} and {@code conditionValue} with the intended values
	 * // Inorder to handle multi column update, columnName2, value2 and other column details can be also passed.
	 * LinkedHashSet<Column> updateColumnSet = new LinkedHashSet<>();
	 * updateColumnSet.add(Column.getColumn(ExistingHandledModuleTable.TABLE_NAME, columnName1));
	 * Criteria equalsCondition = Column.getColumn(ExistingHandledModuleTable.TABLE_NAME, columnName).eq();
	 * UpdateStatement updateStatement = ZCL_DB_API.getNoModuleInstance().getUpdateStatement(ExistingHandledModuleTable.TABLE_NAME, updateColumnSet, equalsCondition);
	 *
	 * preparedStatement = updateStatement.execute(new Object[]{value1, conditionValue});
	 * }
	 * </pre>
	 *
	 * @see UpdateStatement#execute(Object...)
	 * @see UpdateStatement#execute(LinkedHashMap)
	 */
	public UpdateStatement getUpdateStatement(String tableName, LinkedHashSet<Column> updateColumns, Criteria criteria) throws ZCLSQLException {
		return getUpdateStatement(tableName, updateColumns, criteria, DEFAULT_WRITE_QUERY_OPTIONS);
	}

	public UpdateStatement getUpdateStatement(String tableName, LinkedHashSet<Column> updateColumns, Criteria criteria, WriteQueryOptions queryOptions) throws ZCLSQLException {
		// As with insert, the update columns keep set order as placeholders, and the javadoc
		// example passes the condition value after the update values.
		return getUpdateStatement(tableName, updateColumns.stream().collect(Collectors.<Column, Column, Object, LinkedHashMap<Column, Object>>toMap(column -> column, column -> QueryConstants.PREPARED_STMT_CONST, (old, newV) -> old, LinkedHashMap::new)), criteria, queryOptions);
	}

	public UpdateStatement getUpdateStatement(String tableName, LinkedHashMap<Column, Object> updateValues, Criteria criteria) throws ZCLSQLException {
		return getUpdateStatement(tableName, updateValues, criteria, DEFAULT_WRITE_QUERY_OPTIONS);
	}

	public UpdateStatement getUpdateStatement(String tableName, LinkedHashMap<Column, Object> updateValues, Criteria criteria, WriteQueryOptions queryOptions) throws ZCLSQLException {
		return new UpdateStatement(tableName, updateValues, criteria, queryOptions, this);
	}

	public UpdateStatement getUpdateStatement(UpdateQuery query) throws ZCLSQLException {
		return getUpdateStatement(query, DEFAULT_WRITE_QUERY_OPTIONS);
	}

	public UpdateStatement getUpdateStatement(UpdateQuery query, WriteQueryOptions queryOptions) throws ZCLSQLException {
		return new UpdateStatement(query, queryOptions, this);
	}

	public DeleteStatement getDeleteStatement(String tableName, Criteria criteria) throws ZCLSQLException {
		return getDeleteStatement(tableName, criteria, DEFAULT_WRITE_QUERY_OPTIONS);
	}

	public DeleteStatement getDeleteStatement(String tableName, Criteria criteria, WriteQueryOptions writeQueryOptions) throws ZCLSQLException {
		return new DeleteStatement(tableName, criteria, writeQueryOptions, this);
	}

	public DeleteStatement getDeleteStatement(DeleteQuery delQuery) throws ZCLSQLException {
		return getDeleteStatement(delQuery, DEFAULT_WRITE_QUERY_OPTIONS);
	}

	public DeleteStatement getDeleteStatement(DeleteQuery delQuery, WriteQueryOptions writeQueryOptions) throws ZCLSQLException {
		return new DeleteStatement(delQuery, writeQueryOptions, this);
	}

	/**
	 * Use {@link #getInsertStatement(String, LinkedHashSet)} for optimal execution
	 */
	public void insert(String tableName, Map<Column, Object> insertValues) throws ZCLSQLException {
		insert(tableName, insertValues, DEFAULT_WRITE_QUERY_OPTIONS);
	}

	/**
	 * Use {@link #getInsertStatement(String, LinkedHashSet)} for optimal execution
	 */
	public void insert(String tableName, Map<Column, Object> insertValues, WriteQueryOptions writeQueryOptions) throws ZCLSQLException {
		// The connection is opened before the SQL is built, and try-with-resources closes it on
		// every path. RuntimeException is not caught here, so it propagates unwrapped, unlike the
		// read methods.
		try (Connection conn = Connection.getConnection()) {
			conn.execute(QueryConstructor.getInstance().getInsertSql(tableName, insertValues, writeQueryOptions));
		}
		catch (SQLException | QueryConstructionException exp) {
			throw ZCLSQLException.handleException(exp);
		}
	}

	/**
	 * Use {@link #getInsertStatement(String, LinkedHashSet)} for optimal execution
	 */
	public void insert(String tableName, List<String> insertColumns, SelectQuery query) throws ZCLSQLException {
		// Column names are plain strings here, and the rows come from the given select query, not
		// from bound values.
		try (Connection connection = Connection.getConnection()) {
			connection.execute(QueryConstructor.getInstance().getInsertSql(tableName, insertColumns, query));
		}
		catch (SQLException | QueryConstructionException exp) {
			throw ZCLSQLException.handleException(exp);
		}
	}

	/**
	 * Use {@link #getUpsertStatement(String, LinkedHashMap, LinkedHashMap)} for optimal execution
	 */
	public void upsert(String tableName, Map<Column, Object> insertValues, Map<Column, Object> updateValues) throws ZCLSQLException {
		upsert(tableName, insertValues, updateValues, DEFAULT_WRITE_QUERY_OPTIONS);
	}

	/**
	 * Use {@link #getUpsertStatement(String, LinkedHashMap, LinkedHashMap)} for optimal execution
	 */
	public void upsert(String tableName, Map<Column, Object> insertValues, Map<Column, Object> updateValues, WriteQueryOptions writeQueryOptions) throws ZCLSQLException {
		try (Connection conn = Connection.getConnection()) {
			conn.execute(QueryConstructor.getInstance().getUpsertSql(tableName, insertValues, updateValues, writeQueryOptions));
		}
		catch (SQLException | QueryConstructionException exp) {
			throw ZCLSQLException.handleException(exp);
		}
	}

	/**
	 * Use {@link #getUpdateStatement(String, LinkedHashSet, Criteria)} for optimal execution
	 */
	public void update(String tableName, Map<Column, Object> updateValues, Criteria criteria) throws ZCLSQLException {
		update(tableName, updateValues, criteria, DEFAULT_WRITE_QUERY_OPTIONS);
	}

	/**
	 * Use {@link #getUpdateStatement(String, LinkedHashSet, Criteria)} for optimal execution
	 */
	public void update(String tableName, Map<Column, Object> updateValues, Criteria criteria, WriteQueryOptions writeQueryOptions) throws ZCLSQLException {
		try (Connection conn = Connection.getConnection()) {
			conn.execute(QueryConstructor.getInstance().getUpdateSql(tableName, updateValues, criteria, writeQueryOptions));
		}
		catch (SQLException | QueryConstructionException exp) {
			throw ZCLSQLException.handleException(exp);
		}
	}

	/**
	 * Use {@link #getUpdateStatement(UpdateQuery)} for optimal execution
	 */
	public void update(UpdateQuery updateQuery) throws ZCLSQLException {
		update(updateQuery, DEFAULT_WRITE_QUERY_OPTIONS);
	}

	/**
	 * Use {@link #getUpdateStatement(UpdateQuery)} for optimal execution
	 */
	public void update(UpdateQuery updateQuery, WriteQueryOptions writeQueryOptions) throws ZCLSQLException {
    	// Same connection and exception handling as the Map-based update.
    	try (Connection conn = Connection.getConnection()) {
    		conn.execute(QueryConstructor.getInstance().getUpdateSql(updateQuery, writeQueryOptions));
		}
		catch (SQLException | QueryConstructionException exp) {
		    throw ZCLSQLException.handleException(exp);
		}
    }

	/**
	 * Use {@link #getDeleteStatement(String, Criteria)} for optimal execution
	 */
	public void delete(String tableName, Criteria criteria) throws ZCLSQLException {
		delete(tableName, criteria, DEFAULT_WRITE_QUERY_OPTIONS);
	}

	/**
	 * Use {@link #getDeleteStatement(String, Criteria)} for optimal execution
	 */
	public void delete(String tableName, Criteria criteria, WriteQueryOptions writeQueryOptions) throws ZCLSQLException {
		try (Connection conn = Connection.getConnection()) {
			conn.execute(QueryConstructor.getInstance().getDeleteSql(tableName, criteria, writeQueryOptions));
		}
		catch (SQLException | QueryConstructionException exp) {
			throw ZCLSQLException.handleException(exp);
		}
	}

	/**
	 * Use {@link #getDeleteStatement(DeleteQuery)} for optimal execution
	 */
	public void delete(DeleteQuery delQuery) throws ZCLSQLException {
		delete(delQuery, DEFAULT_WRITE_QUERY_OPTIONS);
	}

	/**
	 * Use {@link #getDeleteStatement(DeleteQuery)} for optimal execution
	 */
	public void delete(DeleteQuery delQuery, WriteQueryOptions writeQueryOptions) throws ZCLSQLException {
		try (Connection conn = Connection.getConnection()) {
			conn.execute(QueryConstructor.getInstance().getDeleteSql(delQuery, writeQueryOptions));
		}
		catch (SQLException | QueryConstructionException exp) {
			throw ZCLSQLException.handleException(exp);
		}
	}

	@Deprecated
	public void renameIndex(String tableName, String oldIndexName, String newIndexName) throws ZCLSQLException {
		// Only SQLException is caught, because getRenameIndexSql declares no checked exception.
		try (Connection conn = Connection.getConnection()) {
			conn.execute(QueryConstructor.getInstance().getRenameIndexSql(tableName, oldIndexName, newIndexName));
		}
		catch (SQLException exp) {
			throw ZCLSQLException.handleException(exp);
		}
	}
}
