/*
 * Turns query objects and column-value maps into SQL text for the configured database type.
 * Callers such as DBAccessAPI get an implementation from getInstance, build the SQL string, and
 * pass it to a Connection to run. The read builders take select or union options, and the write
 * builders take WriteQueryOptions.
 */
package com.zoho.commons.db.rdbms;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.UnionQuery;
import com.adventnet.ds.query.UpdateQuery;
import com.zoho.commons.db.rdbms.options.SelectQueryOptions;
import com.zoho.commons.db.rdbms.options.UnionQueryOptions;
import com.zoho.commons.db.rdbms.options.WriteQueryOptions;
import com.zoho.commons.util.ZCLProperties;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface QueryConstructor {
    /**
     * Interface fields are implicitly static final, so RelationalAPI.getInstance() runs once, when
     * the interface initializes, and every implementation shares the result.
     */
    RelationalAPI REL_API = RelationalAPI.getInstance();

    /**
     * Nothing is cached here, so each call asks ZCLProperties for the DB type again and uses the
     * constructor that type supplies.
     */
    static QueryConstructor getInstance() {
        return ZCLProperties.getDBType().getQueryConstructor();
    }

    String getSelectSql(SelectQuery selectQuery, SelectQueryOptions queryOptions) throws QueryConstructionException;

    String getUnionSql(UnionQuery unionQuery, UnionQueryOptions queryOptions) throws QueryConstructionException;

    String getExplainSelectSQL(SelectQuery selectQuery, SelectQueryOptions queryOptions) throws QueryConstructionException;

    /**
     * DBAccessAPI's prepared-statement builders fill values with
     * QueryConstants.PREPARED_STMT_CONST in a LinkedHashMap, so the map's iteration order decides
     * the column order.
     */
    String getInsertSql(String tableName, Map<Column, Object> insertValues, WriteQueryOptions queryOptions) throws QueryConstructionException;

    /**
     * Builds an insert from the rows of a select, and is the only builder that may also throw
     * SQLException.
     */
    String getInsertSql(String tableName, List<String> insertColumns, SelectQuery query) throws SQLException, QueryConstructionException;

    String getUpdateSql(UpdateQuery updateQuery, WriteQueryOptions queryOptions) throws QueryConstructionException;

    String getUpdateSql(String tableName, Map<Column, Object> updateValues, Criteria criteria, WriteQueryOptions queryOptions) throws QueryConstructionException;

    String getDeleteSql(DeleteQuery delQuery, WriteQueryOptions queryOptions) throws QueryConstructionException;

    String getDeleteSql(String tableName, Criteria criteria, WriteQueryOptions queryOptions) throws QueryConstructionException;

    String getUpsertSql(String tableName, Map<Column, Object> insertValues, Map<Column, Object> updateValues, WriteQueryOptions queryOptions) throws QueryConstructionException;

    @Deprecated
    String getRenameIndexSql(String tableName, String oldIndexName, String newIndexName);

    String getInsertSqlForTimeSeriesDB(String tableName, Map<Column, Object> insertValues) throws QueryConstructionException;

    String getInsertSqlForTimeSeriesDB(String tableName, List<String> insertColumns, SelectQuery query) throws QueryConstructionException;
}
