/*
 * Builds MySQL statement text for select, union, explain, insert, insert-from-select, update,
 * delete, upsert and index-rename requests. Most methods take base SQL from REL_API, trim it, and
 * then edit the StringBuilder by character offset to add lock strings, STRAIGHT_JOIN, optimizer
 * hint comments, multi-table delete lists or series-column assignments. Every public method
 * returns through logSql. The time-series inserts use the DistDBDataAccess adapter instead of
 * REL_API. The nested ZCLMysqlSqlGenerator singleton gives the enclosing class access to
 * set-clause and constraint-name formatting.
 */
package com.zoho.commons.db.rdbms;

import com.adventnet.db.adapter.SQLGenerator;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UnionQuery;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.util.TypeUtil;
import com.adventnet.sas.ds.mysql.SASMysqlSQLGenerator;
import com.zoho.commons.db.rdbms.datatype.Series;
import com.zoho.commons.db.rdbms.options.LockType;
import com.zoho.commons.db.rdbms.options.QueryHint;
import com.zoho.commons.db.rdbms.options.SelectQueryOptions;
import com.zoho.commons.db.rdbms.options.UnionQueryOptions;
import com.zoho.commons.db.rdbms.options.WriteQueryOptions;
import com.zoho.commons.exception.ZCLException;
import com.zoho.distdb.DistDBDataAccess;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class QueryConstructorMySQL implements QueryConstructor{
	
	private static final Logger LOGGER = Logger.getLogger(QueryConstructorMySQL.class.getName());

	@Override
	public String getSelectSql(SelectQuery query, SelectQueryOptions queryOptions) throws QueryConstructionException {
		// If any select column is named "*", the query is passed through REL_API.getModifiedQuery,
		// and the returned query is used from here on.
		if(query.getSelectColumns().stream().anyMatch(column -> column.getColumnName() != null && column.getColumnName().equalsIgnoreCase("*"))) {
			query = (SelectQuery) REL_API.getModifiedQuery(query);
		}
		StringBuilder sqlBuilder = new StringBuilder(REL_API.getSelectSQL(query).trim());
		if(query.getLockStatus())	// A lock already set on the query takes precedence over the option's lock type.
		{
			if(queryOptions.getLockType() != LockType.NONE) {
				LOGGER.log (Level.SEVERE , "LockType {0} from QueryOption ignored", new Object[] {queryOptions.getLockType()});
			}
		}
		else {
			// The lock string is appended at the very end of the generated select only when the
			// query carries no lock of its own.
			sqlBuilder.append(queryOptions.getLockType().getLockString());
		}
		if(queryOptions.hasStraightJoin()) {
			sqlBuilder.insert(6, " STRAIGHT_JOIN ");
		}
		insertQueryHints(sqlBuilder, queryOptions.getQueryHints());
		return logSql(sqlBuilder.toString());
	}

	@Override
	public String getUnionSql(UnionQuery unionQuery, UnionQueryOptions unionQueryOptions) throws QueryConstructionException {
		StringBuilder sqlBuilder = new StringBuilder(REL_API.getSelectSQL(unionQuery).trim());

		/**
		 * Note that STRAIGHT_JOIN will be applied to all the select queries
		 * whenever we specify StraightJoin as true under unionQueryOptions.
		 * The union-level hints are added to the first select query only.
		 */
		// Adding Lock
		sqlBuilder.insert(sqlBuilder.length()-1, unionQueryOptions.getLockType().getLockString());
		
		// "(SELECT" is 7 characters, so index + 7 lands right after the keyword. The next search
		// starts from there, which skips the text just inserted and finds the following branch.
		if(unionQueryOptions.hasStraightJoin()) {
			for(int index  = sqlBuilder.indexOf("(SELECT "); index != -1 ; index = sqlBuilder.indexOf("(SELECT ", index)) {
				index  = index + 7;
				sqlBuilder.insert(index, " STRAIGHT_JOIN ");
			}
		}
		
		List<SelectQueryOptions> allSelectQueryOptions = unionQueryOptions.getAllSelectQueryOptions();
		
		// The first branch gets its own hints plus the union-level hints, combined in one comment
		// block. Because this runs after the STRAIGHT_JOIN insertion, the hints again sit before
		// STRAIGHT_JOIN.
		int index = sqlBuilder.indexOf("(SELECT ");
		List<QueryHint> queryHints = new ArrayList<>();
		if(allSelectQueryOptions.size() > 0) {
			queryHints.addAll(allSelectQueryOptions.get(0).getQueryHints());
		}
		queryHints.addAll(unionQueryOptions.getQueryHints());
		index = index + 7;
		insertQueryHints(sqlBuilder, queryHints, index);
		
		// Hints for select queries except first one
		for(int i = 1 ; i < allSelectQueryOptions.size(); i++) {
			index = sqlBuilder.indexOf("(SELECT ", index);
			// There are more per-select option entries than "(SELECT " occurrences left in the
			// text.
			if(index == -1) {
				throw new ZCLException("Found more select queryWise hints than the actual select queries");
			}
			index = index + 7;
			insertQueryHints(sqlBuilder, allSelectQueryOptions.get(i).getQueryHints(), index);
		}
		return logSql(sqlBuilder.toString());
	}
	
	@Override
	public String getExplainSelectSQL(SelectQuery query, SelectQueryOptions queryOptions) throws QueryConstructionException
	{
		// The prefix wraps the complete select, including any lock string and hints, so the plan
		// reflects those options.
		return "EXPLAIN " + getSelectSql(query, queryOptions);
	}
	
	/**
	 * Form SQL Query for insert statement
	 *
	 * @param tableName Name of the table
	 * @param insertValues values to insert
	 * @return String - SQL query formed
	 */
	@Override
	public String getInsertSql(String tableName, Map<Column, Object> insertValues, WriteQueryOptions queryOptions) throws QueryConstructionException {
		StringBuilder sqlBuilder = new StringBuilder(REL_API.getInsertSQL(tableName, insertValues).trim());
		// Offset 6 falls right after "INSERT"; UPDATE and DELETE also have six letters, so the
		// same default offset works for the other write statements.
		insertQueryHints(sqlBuilder, queryOptions.getQueryHints());
		return logSql(sqlBuilder.toString());
	}

	/**
	 * Form SQL Query for insert statement
	 *
	 * @param tableName Name of the table
	 * @param insertColumns List of columns
	 * @param selectQuery query supplying the rows to insert
	 * @return String - SQL query formed
	 */
	@Override
	public String getInsertSql(String tableName, List<String> insertColumns, SelectQuery selectQuery) throws SQLException, QueryConstructionException {
		SQLGenerator sqlGenerator = REL_API.getDBAdapter().getSQLGenerator();
		
		StringBuilder sqlBuilder = new StringBuilder("INSERT INTO ");
		sqlBuilder.append(sqlGenerator.getDBSpecificTableName(tableName)).append(" (");

		// Names are trimmed before the duplicate check, which is case-sensitive. " a" and "a"
		// clash, while "a" and "A" do not. Duplicates are rejected before blank or "*" names are.
		Set<String> columnSet = new HashSet<>();
		for(int i = 0 ; i < insertColumns.size(); i++) {
			String columnName = insertColumns.get(i).trim();
			if(!columnSet.add(columnName)) {
				throw new ZCLException("Duplicate column name found " + columnName);
			}
			if(StringUtils.isBlank(columnName) || columnName.equalsIgnoreCase("*")) {
				throw new ZCLException("Unexpected column name " + columnName);
			}
			sqlBuilder.append(sqlGenerator.getDBSpecificColumnName(columnName));
			// A comma goes after every name except the last. For an empty list the loop adds
			// nothing, leaving "INSERT INTO t () " before the select.
			if(i != (insertColumns.size() - 1)) {
				sqlBuilder.append(", ");   //NO I18N
			}
		}

		sqlBuilder.append(") ");
		sqlBuilder.append(REL_API.getSelectSQL(selectQuery));
		return logSql(sqlBuilder.toString());
	}

	@Override
	public String getUpdateSql(UpdateQuery query, WriteQueryOptions queryOptions) throws QueryConstructionException {
		// Series values cannot be rendered by the base generator. Each one is moved into
		// seriesColumnVsValue and replaced in the same map with the prepared-statement constant,
		// so a placeholder is generated and later rewritten.
		Map<Column, Object> updateColumnVsValue = query.getUpdateColumns();
		Map<Column, Series> seriesColumnVsValue = new LinkedHashMap<>();
		for(Map.Entry<Column, Object> entry : updateColumnVsValue.entrySet()) {
			if(entry.getValue() instanceof Series) {
				seriesColumnVsValue.put(entry.getKey(), (Series) entry.getValue());
				entry.setValue(QueryConstants.PREPARED_STMT_CONST);
			}
		}
		// Hints are inserted before the series rewrite. The rewrite locates " SET " and the
		// column's set fragment by searching, so it still finds them after the shift.
		StringBuilder sqlBuilder = new StringBuilder(REL_API.getUpdateSQL(query).trim());
		insertQueryHints(sqlBuilder, queryOptions.getQueryHints());
		if (!seriesColumnVsValue.isEmpty()) {
			addSeriesColumnUpdateClause(sqlBuilder, seriesColumnVsValue, query.getTableName());
		}
		return logSql(sqlBuilder.toString());
	}
	
	@Override
	public String getUpdateSql( String tableName, Map<Column, Object> updateValues, Criteria criteria, WriteQueryOptions queryOptions) throws QueryConstructionException
	{
		StringBuilder sqlBuilder = new StringBuilder(REL_API.getUpdateSQL(tableName, updateValues, criteria).trim());
		insertQueryHints(sqlBuilder, queryOptions.getQueryHints());
		return logSql(sqlBuilder.toString());
	}
	
	@Override
	public String getDeleteSql(DeleteQuery query, WriteQueryOptions queryOptions) throws QueryConstructionException {
		StringBuilder sqlBuilder;
		// A ZCL delete query can list several tables to delete from, so it is built separately.
		// Any other DeleteQuery goes straight to REL_API.
		if(query instanceof ZCLDeleteQueryImpl) {
			sqlBuilder = getDeleteSql((ZCLDeleteQueryImpl)query);
		} else {
			sqlBuilder = new StringBuilder(REL_API.getDeleteSQL(query).trim());
		}
		insertQueryHints(sqlBuilder, queryOptions.getQueryHints());
		return logSql(sqlBuilder.toString());
	}

	private static StringBuilder getDeleteSql(ZCLDeleteQueryImpl query) throws QueryConstructionException{
		// Only the first entry of the table list is used as the base table. The joins and criteria
		// are copied onto a plain DeleteQueryImpl so REL_API can produce the FROM, join and WHERE
		// text.
		Table baseTable = (Table) query.getTableList().get(0);
		Criteria criteria = query.getCriteria();
		List<Join> joins = query.getJoins();
		List<Table> tablesToBeDeleted = query.getTablesToBeDeleted();
	

		DeleteQuery deleteQuery = new DeleteQueryImpl(baseTable);
		joins.forEach(deleteQuery::addJoin);
		deleteQuery.setCriteria(criteria);
		StringBuilder deleteQueryStr = new StringBuilder(REL_API.getDeleteSQL(deleteQuery).trim());

		// This check runs after the base SQL is generated. With an empty delete list, nothing is
		// returned even though generation succeeded.
		if(tablesToBeDeleted.size() == 0) {
			throw new QueryConstructionException("At least one table must be specified in delete clause in ZCL Delete query");
		}

		// Tables are listed by alias, in the order given, joined by ", " and followed by a space.
		// For aliases a and b the result is "a, b ".
		String tableAlias = ZCLMysqlSqlGenerator.MYSQL_SQL_GENERATOR.getDBSpecificTableName(tablesToBeDeleted.get(0).getTableAlias());
		StringBuilder tableList = new StringBuilder(tableAlias);
		for (int i = 1; i < tablesToBeDeleted.size(); i++) {
			tableList.append(", ");    //NO I18N
			Table table = tablesToBeDeleted.get(i);
			tableAlias = ZCLMysqlSqlGenerator.MYSQL_SQL_GENERATOR.getDBSpecificTableName(table.getTableAlias());
			tableList.append(tableAlias);
		}
		tableList.append(" ");    //NO I18N
		String delete_from_ = "DELETE FROM ";																			//NO I18N
		// This removes the table-name length plus 3 characters, starting right after "DELETE FROM
		// " (index 12). For a base table named Orders, that is indices 12 through 20. The alias
		// list is inserted at index 12, giving "DELETE FROM a, b " followed by the rest of the
		// generated text.
		deleteQueryStr.replace(delete_from_.length(), delete_from_.length() + baseTable.getTableName().length() + 3, "");
		deleteQueryStr.insert(delete_from_.length(), tableList);

		return deleteQueryStr;
	}
	
	@Override
	public String getDeleteSql(String tableName, Criteria criteria, WriteQueryOptions queryOptions) throws QueryConstructionException {
		StringBuilder sqlBuilder = new StringBuilder(REL_API.getDeleteSQL(tableName, criteria).trim());
		insertQueryHints(sqlBuilder, queryOptions.getQueryHints());
		return logSql(sqlBuilder.toString());
	}

	/**
	 * Form SQL Query for upsert statement
	 *
	 * @param tableName Name of the table
	 * @param insertValues values for insertTable
	 * @param updateValues values for updateTable
	 * @return String - SQL query formed
	 */
	@Override
	public String getUpsertSql(String tableName, Map<Column, Object> insertValues, Map<Column, Object> updateValues, WriteQueryOptions queryOptions) throws QueryConstructionException {
		StringBuilder sqlBuilder = new StringBuilder(REL_API.getInsertSQL(tableName, insertValues).trim());
		// With null or empty updateValues the result is a plain insert, with no ON DUPLICATE KEY
		// UPDATE clause.
		if(updateValues != null && updateValues.size() > 0) {

			sqlBuilder.append(" ON DUPLICATE KEY UPDATE ");		//NO I18N
			addUpdateClause(sqlBuilder,updateValues,tableName);

		}
		insertQueryHints(sqlBuilder, queryOptions.getQueryHints());
		return logSql(sqlBuilder.toString());
	}
	
	@Override
	public String getRenameIndexSql(String tableName, String oldIndexName, String newIndexName)		//No I18N
	{
		// Null arguments fail fast with NullPointerException before any name is formatted.
		String sql = "ALTER TABLE "+ ZCLMysqlSqlGenerator.MYSQL_SQL_GENERATOR.getDBSpecificTableName(Objects.requireNonNull(tableName)) + " RENAME INDEX "+ZCLMysqlSqlGenerator.MYSQL_SQL_GENERATOR.getConstraintName(Objects.requireNonNull(oldIndexName))+" TO "+ZCLMysqlSqlGenerator.MYSQL_SQL_GENERATOR.getConstraintName(Objects.requireNonNull(newIndexName));
		return logSql(sql);
	}
	
	
	@Override
	public String getInsertSqlForTimeSeriesDB(String tableName, Map<Column, Object> values) throws QueryConstructionException {
		String sql = DistDBDataAccess.getDBAdapter().getSQLGenerator().getSQLForInsert(tableName, values);
		
		return logSql(sql);
	}
	
	@Override
	public String getInsertSqlForTimeSeriesDB(String tableName, List<String> columns, SelectQuery selectQuery) throws QueryConstructionException {
		// This mirrors the REL_API insert-from-select above, but table names, column names and the
		// select text all come from the DistDBDataAccess adapter.
		SQLGenerator sqlGenerator = DistDBDataAccess.getDBAdapter().getSQLGenerator();
		
		StringBuilder sqlBuilder = new StringBuilder("INSERT INTO ");
		sqlBuilder.append(sqlGenerator.getDBSpecificTableName(tableName)).append(" (");

		Set<String> columnSet = new HashSet<>();
		for(int i = 0 ; i < columns.size(); i++) {
			String columnName = columns.get(i).trim();
			if(!columnSet.add(columnName)) {
				throw new ZCLException("Duplicate column name found " + columnName);
			}
			if(StringUtils.isBlank(columnName) || columnName.equalsIgnoreCase("*")) {
				throw new ZCLException("Unexpected column name " + columnName);
			}
			sqlBuilder.append(sqlGenerator.getDBSpecificColumnName(columnName));
			if(i != (columns.size() - 1)) {
				sqlBuilder.append(", ");   //NO I18N
			}
		}

		sqlBuilder.append(") ");
		
		try {
			sqlBuilder.append(DistDBDataAccess.getSelectSQL(selectQuery));
		} catch (QueryConstructionException e) {
			throw e;
		} catch (Exception e) {
			throw new QueryConstructionException(e.getMessage(), e);
		}
		
		return logSql(sqlBuilder.toString());
	}
	
	private static void insertQueryHints(StringBuilder sqlBuilder, List<QueryHint> hints) {
		insertQueryHints(sqlBuilder, hints, 6);
	}
	
	private static void insertQueryHints(StringBuilder sqlBuilder, List<QueryHint> hints, int offset) {
		if(hints != null && hints.size() > 0) {
			StringBuilder optimizerBlock = new StringBuilder(" /*+ ");
			for(QueryHint hint : hints) {
				optimizerBlock.append(" ").append(hint.getStringForSql());
			}
			optimizerBlock.append(" */ ");
			sqlBuilder.insert(offset, optimizerBlock);
		}
	}

	private static String logSql(String sql)
	{
		// The isLoggable check skips building the argument array when FINE logging is off. The SQL
		// is returned unchanged either way.
		if(LOGGER.isLoggable(Level.FINE))
		{
			LOGGER.log(Level.FINE, "[ZCL] - SQL : {0}", new Object[] {sql});
		}
		return sql;
	}
	
	private static void addUpdateClause(StringBuilder sqlBuilder, Map<Column, Object> updateValues, String tableName) throws QueryConstructionException {
		// Every update column is typed against the table through TypeUtil.setType before the set
		// clause is formed from the same map.
		updateValues.forEach((column,value) -> TypeUtil.setType(tableName, column));
		sqlBuilder.append(ZCLMysqlSqlGenerator.MYSQL_SQL_GENERATOR.formSetClauseForUpdate(tableName, updateValues));
	}
	
	/**
	 * Each override only calls super. Declaring them in this nested class lets the enclosing class
	 * call them through the shared MYSQL_SQL_GENERATOR instance, which a class in another package
	 * could not do for protected superclass methods.
	 */
	private static class ZCLMysqlSqlGenerator extends SASMysqlSQLGenerator {

		static final ZCLMysqlSqlGenerator MYSQL_SQL_GENERATOR = new ZCLMysqlSqlGenerator();

		@Override
		public String formSetClauseForUpdate(String tableName, Map newValues) throws QueryConstructionException {
			return super.formSetClauseForUpdate(tableName, newValues);
		}

		@Override
		public String formCriteriaForDelete(Criteria criteria) throws QueryConstructionException {
			return super.formCriteriaForDelete(criteria);
		}

		@Override
		protected String getOrderByClause(List sortColumns, List selectColumns) throws QueryConstructionException {
			return super.getOrderByClause(sortColumns, selectColumns);
		}

		@Override
		protected String getConstraintName(String constraintName) {
			return super.getConstraintName(constraintName);
		}
	}

	private static void addSeriesColumnUpdateClause(StringBuilder sqlBuilder, Map<Column, Series> updateColumnVsSeriesData, String tableName) throws QueryConstructionException {
		// fieldCount numbers the user variables (@SerialFieldInitialValue1, 2, ...) and the
		// derived-table aliases, so each series column gets its own counter.
		int fieldCount = 1;
		String variableName = "@SerialFieldInitialValue";
		for(Map.Entry<Column, Series> entry : updateColumnVsSeriesData.entrySet()) {
			Series series = entry.getValue();
			long initialValue = series.getInitialValue();
			long stepValue = series.getStepValue();

			// The variable starts one step below the initial value, because each row adds the step
			// before its value is used. With initial 10 and step 5 the variable starts at 5, and
			// successive rows receive 10, 15, 20.
			StringBuilder initializeSeriesColumnValue = new StringBuilder(" join(SELECT ").append(variableName).append(fieldCount).append(":=").append(initialValue - stepValue).append(") ALIAS").append(fieldCount);  //NO I18N
			// The join text goes just before " SET ", between the table reference and the
			// assignments. Each later series column inserts its join at the same place, ahead of
			// the earlier ones.
			int indexOfInitialzing = sqlBuilder.indexOf(" SET ");
			sqlBuilder.insert(indexOfInitialzing, initializeSeriesColumnValue);

			Column seriesColumn = entry.getKey();
			TypeUtil.setType(tableName, seriesColumn);
			Map values = new HashMap<>();
			values.put(seriesColumn, QueryConstants.PREPARED_STMT_CONST);
			// This regenerates the column's own placeholder assignment so the exact fragment can
			// be found in the statement. Its last character is the placeholder position that gets
			// rewritten.
			String setSeriesColumn = ZCLMysqlSqlGenerator.MYSQL_SQL_GENERATOR.formSetClauseForUpdate(tableName, values);
			int indexOfPreparedStmtConstant = sqlBuilder.indexOf(setSeriesColumn);
			indexOfPreparedStmtConstant = indexOfPreparedStmtConstant + setSeriesColumn.length() - 1;
			String updateSeriesColumnValue = variableName + fieldCount + ":=" + variableName + fieldCount + "+" + stepValue;
			// The single placeholder character is replaced by
			// "@SerialFieldInitialValueN:=@SerialFieldInitialValueN+step". Each updated row
			// therefore increments the variable and stores the new value in the column.
			sqlBuilder.replace(indexOfPreparedStmtConstant, indexOfPreparedStmtConstant+1, updateSeriesColumnValue);
			fieldCount++;
		}
	}

}
