package com.adventnet.ds.query;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** Stand-in for the persistence layer's query result: a JDBC result set, closed together with its statement. */
public class DataSet implements AutoCloseable
{
	private final Statement statement;
	private final ResultSet resultSet;

	public DataSet(Statement statement, ResultSet resultSet)
	{
		this.statement = statement;
		this.resultSet = resultSet;
	}

	public boolean next() throws SQLException
	{
		return resultSet.next();
	}

	/** @param index 1-based column index */
	public Object getValue(int index) throws SQLException
	{
		return resultSet.getObject(index);
	}

	public Object getValue(String columnName) throws SQLException
	{
		return resultSet.getObject(columnName);
	}

	public int getColumnCount() throws SQLException
	{
		return resultSet.getMetaData().getColumnCount();
	}

	/** @param index 1-based column index; the column's label */
	public String getColumnName(int index) throws SQLException
	{
		return resultSet.getMetaData().getColumnLabel(index);
	}

	@Override
	public void close() throws SQLException
	{
		try
		{
			resultSet.close();
		}
		finally
		{
			statement.close();
		}
	}
}
