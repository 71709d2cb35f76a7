package com.adventnet.db.persistence.metadata.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.TableDefinition;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the persistence layer's metadata lookup: table definitions read from the database's JDBC metadata. */
public class MetaDataUtil
{
	/** @return the definition, or null when the database has no such table */
	public static TableDefinition getTableDefinitionByName(String tableName) throws MetaDataException
	{
		try (Connection conn = RelationalAPI.getInstance().getConnection();
			ResultSet columns = conn.getMetaData().getColumns(conn.getCatalog(), conn.getSchema(), tableName, null))
		{
			Map<String, Integer> columnTypes = new LinkedHashMap<>();
			while (columns.next())
			{
				columnTypes.put(columns.getString("COLUMN_NAME"), columns.getInt("DATA_TYPE"));
			}
			return columnTypes.isEmpty() ? null : new TableDefinition(columnTypes);
		}
		catch (SQLException e)
		{
			throw new MetaDataException("Cannot read the definition of table " + tableName, e);
		}
	}
}
