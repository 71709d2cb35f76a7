package com.adventnet.db.persistence.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the persistence layer's table definition: the table's columns, in table order, with their java.sql.Types codes. */
public class TableDefinition
{
	private final Map<String, Integer> columnTypes;

	public TableDefinition(Map<String, Integer> columnTypes)
	{
		this.columnTypes = columnTypes;
	}

	public List<String> getColumnNames()
	{
		return new ArrayList<>(columnTypes.keySet());
	}

	/** The java.sql.Types code of the column, null for an unknown column. */
	public Integer getColumnType(String columnName)
	{
		return columnTypes.get(columnName);
	}
}
