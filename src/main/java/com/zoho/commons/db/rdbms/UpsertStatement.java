/*
 * Builds upsert SQL once, from a table, an insert map and an update map; it runs through the
 * inherited WriteStatement execute.
 */
package com.zoho.commons.db.rdbms;

import com.adventnet.ds.query.Column;
import com.zoho.commons.db.rdbms.options.WriteQueryOptions;
import com.zoho.commons.exception.sql.ZCLSQLException;

import java.util.LinkedHashMap;

/**
 * Prepared upsert; the values passed to execute fill the insert placeholders, then the update
 * placeholders.
 */
public class UpsertStatement extends WriteStatement {

	/**
	 * For example, with insert {ID, NAME} and update {NAME}, calling execute(7, "Ann", "Ann")
	 * fills three placeholders in that order.
	 */
	UpsertStatement(String tableName, LinkedHashMap<Column, Object> insertValues, LinkedHashMap<Column, Object> updateValues, WriteQueryOptions queryOptions, DBAccessAPI dbAccessInstance) throws ZCLSQLException {
		super(() -> QueryConstructor.getInstance().getUpsertSql(tableName, insertValues, updateValues, queryOptions), dbAccessInstance);
	}
}
