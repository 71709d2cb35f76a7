package com.adventnet.ds.query;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the persistence layer's update query implementation. */
public class UpdateQueryImpl extends TableQueryImpl implements UpdateQuery
{
	private final Map<Column, Object> updateColumns = new LinkedHashMap<>();

	public UpdateQueryImpl(String tableName)
	{
		super(new Table(tableName));
	}

	@Override
	public String getTableName()
	{
		return getTableList().get(0).getTableName();
	}

	@Override
	public Map<Column, Object> getUpdateColumns()
	{
		return updateColumns;
	}

	@Override
	public void setUpdateColumn(String columnName, Object value)
	{
		updateColumns.put(Column.getColumn(getTableName(), columnName), value);
	}
}
