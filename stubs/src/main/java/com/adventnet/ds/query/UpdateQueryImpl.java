package com.adventnet.ds.query;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the persistence layer's update query implementation. */
public class UpdateQueryImpl implements UpdateQuery
{
	private final String tableName;
	private final Map<Column, Object> updateColumns = new LinkedHashMap<>();
	private Criteria criteria;

	public UpdateQueryImpl(String tableName)
	{
		this.tableName = tableName;
	}

	@Override
	public String getTableName()
	{
		return tableName;
	}

	@Override
	public Map<Column, Object> getUpdateColumns()
	{
		return updateColumns;
	}

	@Override
	public void setUpdateColumn(String columnName, Object value)
	{
		updateColumns.put(Column.getColumn(tableName, columnName), value);
	}

	@Override
	public Criteria getCriteria()
	{
		return criteria;
	}

	@Override
	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}
}
