/*
 * Builds INSERT SQL once, through the QueryConstructor singleton, from a table and an ordered
 * column map. A single row goes through the inherited execute; many rows go through one JDBC
 * batch.
 */
package com.zoho.commons.db.rdbms;

import com.adventnet.ds.query.Column;
import com.zoho.commons.db.rdbms.options.WriteQueryOptions;
import com.zoho.commons.exception.sql.ZCLSQLException;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Prepared insert; the values passed to execute fill the placeholder columns in order.
 */
public class InsertStatement extends WriteStatement {

	/**
	 * The map's iteration order fixes the column order that every bound row must follow.
	 */
	InsertStatement(String tableName, LinkedHashMap<Column, Object> insertValues, WriteQueryOptions queryOptions, DBAccessAPI dbAccessInstance) throws ZCLSQLException {
		super(() -> QueryConstructor.getInstance().getInsertSql(tableName, insertValues, queryOptions), dbAccessInstance);
	}

	/**
	 * Inserts one row per array, in one batch.
	 */
	public int[] execute(List<Object[]> rows) throws ZCLSQLException {
		// Each array must list its values in the same column order as insertValues; the result
		// holds one update count per row.
		return executeBatch(rows);
	}
}
