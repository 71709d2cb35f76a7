/*
 * Extends DeleteQueryImpl with a list of target tables; the base table given to super stays as the
 * query's base, and the targets are kept apart from it.
 */
package com.zoho.commons.db.rdbms;

import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Table;

import java.util.Arrays;
import java.util.List;

/**
 * Delete query that names the tables to delete rows from, by alias, among the base table and its
 * joins (MySQL multi-table delete).
 */
public class ZCLDeleteQueryImpl extends DeleteQueryImpl {

	private final List<Table> tablesToBeDeleted;

	public ZCLDeleteQueryImpl(Table baseTable, Table... tablesToBeDeleted) {
		super(baseTable);
		// Arrays.asList wraps the varargs array without copying; no targets gives an empty list.
		this.tablesToBeDeleted = Arrays.asList(tablesToBeDeleted);
	}

	public List<Table> getTablesToBeDeleted() {
		// Returns the stored list itself; it is fixed-size, so add throws, but set changes it.
		return tablesToBeDeleted;
	}
}
