/*
 * Read-only cursor over a DataSet. Its next and getter methods pass straight through to the data
 * set. It holds the connection until close, so callers should use it in try-with-resources.
 */
package com.zoho.commons.db.rdbms;

import com.adventnet.ds.query.DataSet;

import java.sql.SQLException;

/**
 * Result of a read. It owns the connection the result was read over: close() closes the data set,
 * then the connection.
 */
public class ZCDataSet implements AutoCloseable {

	private final Connection conn;
	private final DataSet dataSet;

	ZCDataSet(Connection conn, DataSet dataSet) {
		this.conn = conn;
		this.dataSet = dataSet;
	}

	/**
	 * Returns false once the rows are used up; call it before the first read.
	 */
	public boolean next() throws SQLException {
		return dataSet.next();
	}

	/**
	 * @param index 1-based column index
	 */
	public Object getValue(int index) throws SQLException {
		return dataSet.getValue(index);
	}

	public Object getValue(String columnName) throws SQLException {
		return dataSet.getValue(columnName);
	}

	public int getColumnCount() throws SQLException {
		return dataSet.getColumnCount();
	}

	/**
	 * @param index 1-based column index
	 */
	public String getColumnName(int index) throws SQLException {
		return dataSet.getColumnName(index);
	}

	@Override
	public void close() throws SQLException {
		try {
			dataSet.close();
		} finally {
			conn.close();
		}
	}
}
