package com.adventnet.ds.query.util;

import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Table;

import java.util.List;

/** Stand-in for the persistence layer's column typing: sets a column's java.sql.Types code from its table's definition. */
public class TypeUtil
{
	public static void setType(String tableName, Column column)
	{
		TableDefinition definition;
		try
		{
			definition = MetaDataUtil.getTableDefinitionByName(tableName);
		}
		catch (MetaDataException e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
		Integer type = definition == null ? null : definition.getColumnType(column.getColumnName());
		if (type == null)
		{
			throw new IllegalArgumentException("Unknown column " + tableName + "." + column.getColumnName());
		}
		column.setType(type);
	}

	/** Types a column of the table that has the given alias in the query's table list. */
	public static void setType(String tableAlias, Column column, List<Table> tableList)
	{
		for (Table table : tableList)
		{
			if (table.getTableAlias().equals(tableAlias))
			{
				setType(table.getTableName(), column);
				return;
			}
		}
		throw new IllegalArgumentException("No table with alias " + tableAlias + " in the query");
	}
}
