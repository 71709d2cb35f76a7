/*
 * Builds UPDATE SQL once, from a table with its SET map and criteria or from an UpdateQuery.
 * Execution is inherited from WriteStatement, which runs on the master and returns the number of
 * rows updated.
 */
package com.zoho.commons.db.rdbms;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.UpdateQuery;
import com.zoho.commons.db.rdbms.options.WriteQueryOptions;
import com.zoho.commons.exception.sql.ZCLSQLException;

import java.util.LinkedHashMap;

/**
 * Prepared update; the values passed to execute fill the SET placeholders, then the criteria
 * placeholders.
 */
public class UpdateStatement extends WriteStatement {

	/**
	 * For example, with SET columns {NAME, AGE} and criteria ID = ?, calling execute("Ann", 30, 7)
	 * binds "Ann" to 1, 30 to 2 and 7 to 3.
	 */
	UpdateStatement(String tableName, LinkedHashMap<Column, Object> updateValues, Criteria criteria, WriteQueryOptions queryOptions, DBAccessAPI dbAccessInstance) throws ZCLSQLException {
		super(() -> QueryConstructor.getInstance().getUpdateSql(tableName, updateValues, criteria, queryOptions), dbAccessInstance);
	}

	UpdateStatement(UpdateQuery query, WriteQueryOptions queryOptions, DBAccessAPI dbAccessInstance) throws ZCLSQLException {
		super(() -> QueryConstructor.getInstance().getUpdateSql(query, queryOptions), dbAccessInstance);
	}

	/**
	 * Binds the map's values in its order.
	 */
	public int execute(LinkedHashMap<Column, Object> values) throws ZCLSQLException {
		// The map must hold values in placeholder order: the SET values first, then the criteria
		// values.
		return execute(values.values().toArray());
	}
}
