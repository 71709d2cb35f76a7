package com.adventnet.persistence;

import com.adventnet.db.adapter.SQLGenerator;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.transaction.TransactionManager;

/** Stand-in for the persistence layer's DataAccess: DataObject reads and updates over the relational API, with bound parameters, and the host's transaction manager. */
public class DataAccess
{
	private static final TransactionManager TRANSACTION_MANAGER = new TransactionManagerImpl();

	/** The query's rows split per table: each table's selected columns make one DataObject row. */
	public static DataObject get(SelectQuery query) throws DataAccessException
	{
		RelationalAPI relationalAPI = RelationalAPI.getInstance();
		try (Connection conn = relationalAPI.getConnection())
		{
			SelectQuery select = query.getSelectColumns().stream().anyMatch(column -> "*".equals(column.getColumnName())) ? (SelectQuery) relationalAPI.getModifiedQuery(query) : query;
			List<Object> values = new ArrayList<>();
			String sql = relationalAPI.getDBAdapter().getSQLGenerator().getSQLForSelect(select, values);
			List<Column> columns = select.getSelectColumns();
			DataObject dataObject = new DataObject();
			try (PreparedStatement statement = prepare(conn, sql, values); ResultSet resultSet = statement.executeQuery())
			{
				while (resultSet.next())
				{
					for (Table table : select.getTableList())
					{
						Map<String, Object> row = new LinkedHashMap<>();
						for (int i = 0; i < columns.size(); i++)
						{
							if (table.getTableAlias().equals(columns.get(i).getTableAlias()))
							{
								row.put(columns.get(i).getColumnName(), resultSet.getObject(i + 1));
							}
						}
						if (!row.values().stream().allMatch(Objects::isNull) && !dataObject.getRows(table.getTableName()).contains(row))
						{
							dataObject.addRow(table.getTableName(), row);
						}
					}
				}
			}
			return dataObject;
		}
		catch (SQLException | QueryConstructionException e)
		{
			throw new DataAccessException(e.getMessage(), e);
		}
	}

	/** All rows of the table that match the criteria (all rows for null). */
	public static DataObject get(String tableName, Criteria criteria) throws DataAccessException
	{
		SelectQuery query = new SelectQueryImpl(new Table(tableName));
		query.addSelectColumn(Column.getColumn(tableName, "*"));
		query.setCriteria(criteria);
		return get(query);
	}

	/** Writes every row back in one transaction: an UPDATE by primary key, an INSERT where no row has that key. */
	public static DataObject update(DataObject dataObject) throws DataAccessException
	{
		try (Connection conn = RelationalAPI.getInstance().getConnection())
		{
			SQLGenerator generator = RelationalAPI.getInstance().getDBAdapter().getSQLGenerator();
			conn.setAutoCommit(false);
			try
			{
				for (String tableName : dataObject.getTableNames())
				{
					List<String> keys = getPrimaryKeys(conn, tableName);
					for (Map<String, Object> row : dataObject.getRows(tableName))
					{
						Map<Column, Object> columns = new LinkedHashMap<>();
						row.keySet().forEach(column -> columns.put(Column.getColumn(tableName, column), QueryConstants.PREPARED_STMT_CONST));
						List<Object> values = new ArrayList<>(row.values());
						Criteria criteria = null;
						for (String key : keys)
						{
							criteria = criteria == null ? Column.getColumn(tableName, key).eq() : criteria.and(Column.getColumn(tableName, key).eq());
							values.add(row.get(key));
						}
						try (PreparedStatement update = prepare(conn, generator.getSQLForUpdate(tableName, columns, criteria), values))
						{
							if (update.executeUpdate() == 0)
							{
								try (PreparedStatement insert = prepare(conn, generator.getSQLForInsert(tableName, columns), new ArrayList<>(row.values())))
								{
									insert.executeUpdate();
								}
							}
						}
					}
				}
				conn.commit();
			}
			catch (Exception e)
			{
				conn.rollback();
				throw e;
			}
			return dataObject;
		}
		catch (SQLException | QueryConstructionException e)
		{
			throw new DataAccessException(e.getMessage(), e);
		}
	}

	public static TransactionManager getTransactionManager()
	{
		return TRANSACTION_MANAGER;
	}

	private static List<String> getPrimaryKeys(Connection conn, String tableName) throws SQLException, DataAccessException
	{
		List<String> keys = new ArrayList<>();
		try (ResultSet primaryKeys = conn.getMetaData().getPrimaryKeys(conn.getCatalog(), conn.getSchema(), tableName))
		{
			while (primaryKeys.next())
			{
				keys.add(primaryKeys.getString("COLUMN_NAME"));
			}
		}
		if (keys.isEmpty())
		{
			throw new DataAccessException("Table " + tableName + " has no primary key");
		}
		return keys;
	}

	private static PreparedStatement prepare(Connection conn, String sql, List<Object> values) throws SQLException
	{
		PreparedStatement statement = conn.prepareStatement(sql);
		for (int i = 0; i < values.size(); i++)
		{
			statement.setObject(i + 1, values.get(i));
		}
		return statement;
	}
}
