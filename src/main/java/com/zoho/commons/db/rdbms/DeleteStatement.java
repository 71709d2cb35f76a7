/*
 * Builds DELETE SQL once, in the constructor, through the QueryConstructor singleton, either from
 * a table name and criteria or from a DeleteQuery. Execution is inherited from WriteStatement,
 * which always runs on the master and returns the number of rows deleted.
 */
package com.zoho.commons.db.rdbms;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.zoho.commons.db.rdbms.options.WriteQueryOptions;
import com.zoho.commons.exception.sql.ZCLSQLException;

/**
 * Prepared delete; the values passed to execute fill the criteria placeholders in order.
 */
public class DeleteStatement extends WriteStatement {

	DeleteStatement(String tableName, Criteria criteria, WriteQueryOptions queryOptions, DBAccessAPI dbAccessInstance) throws ZCLSQLException {
		// The SQL build is passed as a lambda, so WriteStatement runs it and wraps any checked
		// failure in a ZCLSQLException.
		super(() -> QueryConstructor.getInstance().getDeleteSql(tableName, criteria, queryOptions), dbAccessInstance);
	}

	DeleteStatement(DeleteQuery query, WriteQueryOptions queryOptions, DBAccessAPI dbAccessInstance) throws ZCLSQLException {
		super(() -> QueryConstructor.getInstance().getDeleteSql(query, queryOptions), dbAccessInstance);
	}
}
