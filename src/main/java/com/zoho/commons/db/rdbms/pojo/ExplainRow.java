/*
 * Copies a whole result row into an insertion-ordered map when it is built, so it stays readable
 * after the data set moves on or closes.
 */
package com.zoho.commons.db.rdbms.pojo;

import com.zoho.commons.db.rdbms.ZCDataSet;

import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of an EXPLAIN result: its column names and values, in result order.
 */
public class ExplainRow {

	private final Map<String, Object> values = new LinkedHashMap<>();

	public ExplainRow(ZCDataSet dataSet) throws SQLException {
		// Columns are 1-based. If two columns share a name, the later value overwrites the earlier
		// one, and the map keeps the first position.
		for (int i = 1; i <= dataSet.getColumnCount(); i++) {
			values.put(dataSet.getColumnName(i), dataSet.getValue(i));
		}
	}

	public Object getValue(String columnName) {
		return values.get(columnName);
	}

	public Map<String, Object> getValues() {
		// Read-only view; changes to the underlying map would show through it.
		return Collections.unmodifiableMap(values);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
