package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the persistence layer's DataObject: rows per table, each row a column->value map; rows added or changed are written back by DataAccess.update. */
public class DataObject
{
	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

	public void addRow(String tableName, Map<String, Object> row)
	{
		tables.computeIfAbsent(tableName, t -> new ArrayList<>()).add(new LinkedHashMap<>(row));
	}

	public List<String> getTableNames()
	{
		return new ArrayList<>(tables.keySet());
	}

	/** The table's rows; a caller changes a row by putting values in its map. */
	public List<Map<String, Object>> getRows(String tableName)
	{
		return tables.getOrDefault(tableName, Collections.emptyList());
	}

	public Iterator get(String tableName, String columnName)
	{
		List<Object> values = new ArrayList<>();
		for (Map<String, Object> row : getRows(tableName))
		{
			values.add(row.get(columnName));
		}
		return values.iterator();
	}
}
