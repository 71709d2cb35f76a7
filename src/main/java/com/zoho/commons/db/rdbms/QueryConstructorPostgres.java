/*
 * Builds PostgreSQL SQL strings for select, union, insert, update, upsert and delete requests.
 * Most methods take the text from the shared REL_API generator, trim it, and add Postgres-specific
 * parts such as a lock clause or an ON CONFLICT upsert clause. Most returned strings pass through
 * logSql, which logs them at FINE and hands them back unchanged. The time-series insert methods
 * use the DistDBDataAccess adapter's generator instead of REL_API. One static instance of a
 * private SASPGSQLGenerator subclass supplies the SET clause and constraint name for upserts.
 * Multi-table deletes, Series column updates and index renames throw instead of producing SQL.
 */
package com.zoho.commons.db.rdbms;

import com.adventnet.db.adapter.SQLGenerator;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.UnionQuery;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.util.TypeUtil;
import com.adventnet.sas.ds.postgres.SASPGSQLGenerator;
import com.zoho.commons.db.rdbms.datatype.Series;
import com.zoho.commons.db.rdbms.options.LockType;
import com.zoho.commons.db.rdbms.options.SelectQueryOptions;
import com.zoho.commons.db.rdbms.options.UnionQueryOptions;
import com.zoho.commons.db.rdbms.options.WriteQueryOptions;
import com.zoho.commons.exception.ZCLException;
import com.zoho.distdb.DistDBDataAccess;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Postgres specific implementation for {@link QueryConstructor}.
 *
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class QueryConstructorPostgres implements QueryConstructor {

    private static final Logger LOGGER = Logger.getLogger(QueryConstructorPostgres.class.getName());

    // Always throws UnsupportedOperationException, and getDeleteSql routes every
    // ZCLDeleteQueryImpl here, so such queries end in this exception instead of yielding SQL.
    private static StringBuilder getDeleteSql(ZCLDeleteQueryImpl query) {
        throw new UnsupportedOperationException("Postgres does not support deleting rows from multiple tables");
    }

    // The log call is skipped unless FINE is enabled, and the same string is returned so callers
    // can log and return in one expression.
    private static String logSql(String sql) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "[ZCL] - SQL : {0}", sql);
        }
        return sql;
    }

    // TypeUtil.setType runs for every column against tableName before the generator renders the
    // SET clause. The clause is appended right after whatever sqlBuilder already holds, such as
    // the DO UPDATE SET text from getUpsertSql.
    private static void addUpdateClause(StringBuilder sqlBuilder, Map<Column, Object> updateValues, String tableName) throws QueryConstructionException {
        updateValues.forEach((column, value) -> TypeUtil.setType(tableName, column));
        sqlBuilder.append(ZCLPostgresSqlGenerator.POSTGRES_SQL_GENERATOR.formSetClauseForUpdate(tableName, updateValues));
    }

    // Always throws UnsupportedOperationException; getUpdateSql reaches it only when at least one
    // update value was a Series.
    private static void addSeriesColumnUpdateClause(StringBuilder sqlBuilder, Map<Column, Series> updateColumnVsSeriesData, String tableName) {
        throw new UnsupportedOperationException("Postgres does not support updating Series columns");
    }

    @Override
    public String getSelectSql(SelectQuery query, SelectQueryOptions queryOptions) throws QueryConstructionException {
    	 // A query selects all columns when any select column's name equals "*". Columns with a
    	 // null name are skipped. Such a query is replaced by REL_API.getModifiedQuery before its
    	 // SQL is generated.
    	 boolean isSelectAllColumns = query.getSelectColumns().stream().anyMatch(column -> column.getColumnName() != null && column.getColumnName().equalsIgnoreCase("*"));

         if (isSelectAllColumns) {
             query = (SelectQuery) REL_API.getModifiedQuery(query);
         }

         StringBuilder sqlBuilder = new StringBuilder(REL_API.getSelectSQL(query).trim());

         // A lock already set on the query wins: the option's lock string is then not appended,
         // and a non-NONE option is only reported at SEVERE. Without a query lock, the option's
         // lock string is appended to the trimmed SQL.
         if (query.getLockStatus()) {
             if (queryOptions.getLockType() != LockType.NONE) {
                 LOGGER.log(Level.SEVERE, "LockType {0} from QueryOption ignored", queryOptions.getLockType());
             }
         } else {
             sqlBuilder.append(queryOptions.getLockType().getLockString());
         }

         return logSql(sqlBuilder.toString());
    }

    @Override
    public String getUnionSql(UnionQuery unionQuery, UnionQueryOptions queryOptions) throws QueryConstructionException {
        StringBuilder sqlBuilder = new StringBuilder(REL_API.getSelectSQL(unionQuery).trim());
        // The lock string is inserted one character before the end of the trimmed union SQL rather
        // than appended, so the final character stays last; for a 40-character string it goes in
        // at index 39.
        sqlBuilder.insert(sqlBuilder.length() - 1, queryOptions.getLockType().getLockString());

        return logSql(sqlBuilder.toString());
    }

    @Override
    public String getExplainSelectSQL(SelectQuery query, SelectQueryOptions queryOptions) throws QueryConstructionException {
        // The prefix is added after getSelectSql has built and logged the select, so any lock
        // string is kept and the logged text lacks the EXPLAIN prefix.
        return "EXPLAIN " + getSelectSql(query, queryOptions);
    }

    @Override
    public String getInsertSql(String tableName, Map<Column, Object> insertValues, WriteQueryOptions queryOptions) throws QueryConstructionException {
        return logSql(REL_API.getInsertSQL(tableName, insertValues).trim());
    }

    @Override
    public String getInsertSql(String tableName, List<String> insertColumns, SelectQuery selectQuery) throws SQLException, QueryConstructionException {
        // The table and column names go through the DB adapter's generator for database-specific
        // naming, and REL_API's SELECT text follows the column list.
        SQLGenerator sqlGenerator = REL_API.getDBAdapter().getSQLGenerator();
        StringBuilder sqlBuilder = new StringBuilder("INSERT INTO ");
        sqlBuilder.append(sqlGenerator.getDBSpecificTableName(tableName)).append(" (");
        Set<String> columnSet = new HashSet<>();
        // Each name is trimmed and checked for duplicates, case-sensitively, before the blank or
        // "*" check. So ["id", " id "] fails as a duplicate on the second entry, while "Id" and
        // "id" both pass.
        for (int i = 0; i < insertColumns.size(); ++i) {
            String columnName = insertColumns.get(i).trim();
            if (!columnSet.add(columnName)) {
                throw new ZCLException("Duplicate column name found " + columnName);
            }
            if (StringUtils.isBlank(columnName) || columnName.equalsIgnoreCase("*")) {
                throw new ZCLException("Unexpected column name " + columnName);
            }
            sqlBuilder.append(sqlGenerator.getDBSpecificColumnName(columnName));
            // A comma goes after every name but the last, so ["a", "b"] yields "(a, b) " with the
            // adapter's naming applied.
            if (i != insertColumns.size() - 1) {
                sqlBuilder.append(", ");
            }
        }
        sqlBuilder.append(") ");
        sqlBuilder.append(REL_API.getSelectSQL(selectQuery));

        return logSql(sqlBuilder.toString());
    }

    @Override
    public String getUpdateSql(UpdateQuery query, WriteQueryOptions queryOptions) throws QueryConstructionException {
        Map<Column, Object> updateColumnVsValue = query.getUpdateColumns();
        Map<Column, Series> seriesColumnVsValue = new LinkedHashMap<>();
        // Each Series value is copied, in iteration order, into seriesColumnVsValue. It is then
        // replaced in the map from getUpdateColumns by the prepared-statement placeholder before
        // REL_API renders the UPDATE.
        for (Map.Entry<Column, Object> entry : updateColumnVsValue.entrySet()) {
            if (entry.getValue() instanceof Series) {
                seriesColumnVsValue.put(entry.getKey(), (Series) entry.getValue());
                entry.setValue(QueryConstants.PREPARED_STMT_CONST);
            }
        }

        StringBuilder sqlBuilder = new StringBuilder(REL_API.getUpdateSQL(query).trim());
        // If any Series value was found, addSeriesColumnUpdateClause throws, so only updates
        // without Series values return SQL.
        if (!seriesColumnVsValue.isEmpty()) {
            addSeriesColumnUpdateClause(sqlBuilder, seriesColumnVsValue, query.getTableName());
        }
        return logSql(sqlBuilder.toString());
    }

    @Override
    public String getUpdateSql(String tableName, Map<Column, Object> updateValues, Criteria criteria, WriteQueryOptions queryOptions) throws QueryConstructionException {
        return logSql(REL_API.getUpdateSQL(tableName, updateValues, criteria).trim());
    }

    @Override
    public String getDeleteSql(DeleteQuery query, WriteQueryOptions queryOptions) throws QueryConstructionException {
        StringBuilder sqlBuilder;
        // A ZCLDeleteQueryImpl goes to the private helper, which throws; any other DeleteQuery is
        // rendered by REL_API.
        if (query instanceof ZCLDeleteQueryImpl) {
            sqlBuilder = getDeleteSql((ZCLDeleteQueryImpl) query);
        } else {
            sqlBuilder = new StringBuilder(REL_API.getDeleteSQL(query).trim());
        }

        return logSql(sqlBuilder.toString());
    }

    @Override
    public String getDeleteSql(String tableName, Criteria criteria, WriteQueryOptions queryOptions) throws QueryConstructionException {
        return logSql(REL_API.getDeleteSQL(tableName, criteria).trim());
    }

    @Override
    public String getUpsertSql(String tableName, Map<Column, Object> insertValues, Map<Column, Object> updateValues, WriteQueryOptions queryOptions) throws QueryConstructionException {
        StringBuilder sqlBuilder = new StringBuilder(REL_API.getInsertSQL(tableName, insertValues).trim());
        // A null or empty update map gives a plain INSERT with no ON CONFLICT clause. The conflict
        // target is the table's primary key, under PostgreSQL's default name <table>_pkey.
        if (updateValues != null && updateValues.size() > 0) {
            // The constraint name goes through the generator's getConstraintName, and
            // addUpdateClause appends the SET clause directly after. For table t this gives the
            // INSERT followed by ON CONFLICT ON CONSTRAINT, the generated name for t_pkey, and DO
            // UPDATE SET with the assignments.
            sqlBuilder.append(" ON CONFLICT ON CONSTRAINT ").append(ZCLPostgresSqlGenerator.POSTGRES_SQL_GENERATOR.getConstraintName(tableName + "_pkey")).append(" DO UPDATE SET ");
            addUpdateClause(sqlBuilder, updateValues, tableName);
        }

        return logSql(sqlBuilder.toString());
    }

    @Override
    public String getRenameIndexSql(String tableName, String oldIndexName, String newIndexName) {
        // Always throws ZCLException; no rename SQL is built for Postgres.
        throw new ZCLException("Not implemented for Postgres");
    }

    @Override
    public String getInsertSqlForTimeSeriesDB(String tableName, Map<Column, Object> values) throws QueryConstructionException {
        // Uses the DistDBDataAccess adapter's generator instead of REL_API, and the result is
        // logged without trimming.
        String sql = DistDBDataAccess.getDBAdapter().getSQLGenerator().getSQLForInsert(tableName, values);
        return logSql(sql);
    }

    @Override
    public String getInsertSqlForTimeSeriesDB(String tableName, List<String> columns, SelectQuery selectQuery) throws QueryConstructionException {
        // Follows the same column rules as the REL_API variant: trimming, a case-sensitive
        // duplicate check, and no blank or "*" names. Here the names and the SELECT come from
        // DistDBDataAccess.
        SQLGenerator sqlGenerator = DistDBDataAccess.getDBAdapter().getSQLGenerator();
        StringBuilder sqlBuilder = new StringBuilder("INSERT INTO ");
        sqlBuilder.append(sqlGenerator.getDBSpecificTableName(tableName)).append(" (");
        Set<String> columnSet = new HashSet<>();
        for (int i = 0; i < columns.size(); ++i) {
            String columnName = columns.get(i).trim();
            if (!columnSet.add(columnName)) {
                throw new ZCLException("Duplicate column name found " + columnName);
            }
            if (StringUtils.isBlank(columnName) || columnName.equalsIgnoreCase("*")) {
                throw new ZCLException("Unexpected column name " + columnName);
            }
            sqlBuilder.append(sqlGenerator.getDBSpecificColumnName(columnName));
            if (i != columns.size() - 1) {
                sqlBuilder.append(", ");
            }
        }
        sqlBuilder.append(") ");
        // A QueryConstructionException from the select passes through unchanged. Any other
        // exception is wrapped in one with the same message and the original as its cause.
        try {
            sqlBuilder.append(DistDBDataAccess.getSelectSQL(selectQuery));
        } catch (QueryConstructionException e) {
            throw e;
        } catch (Exception e) {
            throw new QueryConstructionException(e.getMessage(), e);
        }

        return logSql(sqlBuilder.toString());
    }

    // Single shared instance used for the upsert conflict target and SET clause. Each override only delegates to the
    // superclass.
    private static class ZCLPostgresSqlGenerator extends SASPGSQLGenerator {

        static final ZCLPostgresSqlGenerator POSTGRES_SQL_GENERATOR = new ZCLPostgresSqlGenerator();

        @Override
        public String formSetClauseForUpdate(String tabName, Map newValues) throws QueryConstructionException {
            return super.formSetClauseForUpdate(tabName, newValues);
        }

        @Override
        public String formCriteriaForDelete(Criteria crit) throws QueryConstructionException {
            return super.formCriteriaForDelete(crit);
        }

        /**
         * Redeclaring this method here makes it reachable from code in this package.
         */
        @Override
        protected String getOrderByClause(List sortColumns, List selectColumns) throws QueryConstructionException {
            return super.getOrderByClause(sortColumns, selectColumns);
        }

        /**
         * Redeclaring this method gives getUpsertSql in the enclosing class access to it.
         */
        @Override
        protected String getConstraintName(String name) {
            return super.getConstraintName(name);
        }
    }
}
