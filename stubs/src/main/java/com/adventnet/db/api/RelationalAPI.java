/*
 * Holds one shared instance that reads the system properties on every call. The db.type property
 * picks the SQL generator that the get...SQL methods use; if it is missing, the SQLException is
 * rethrown as QueryConstructionException. Each getConnection opens a new DriverManager connection
 * from db.url, db.user and db.password. The DataSet returned by executeQuery owns its statement,
 * which is closed at once if the query fails. getModifiedQuery copies a select and expands each *
 * column into the metadata columns of every table whose alias matches, or of all tables when the
 * column has no alias.
 */
package com.adventnet.db.api;

import com.adventnet.db.adapter.DBAdapter;
import com.adventnet.db.adapter.SQLGenerator;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

/** Stand-in for the persistence layer's relational API: JDBC connections and SQL for the database named by the system properties db.type (mysql|postgres), db.url, db.user, db.password. */
public class RelationalAPI
{
	private static final RelationalAPI INSTANCE = new RelationalAPI();

	public static RelationalAPI getInstance()
	{
		return INSTANCE;
	}

	/** @throws SQLException when db.type is not set */
	public DBAdapter getDBAdapter() throws SQLException
	{
		String dbType = System.getProperty("db.type");
		if (dbType == null)
		{
			throw new SQLException("System property db.type is not set");
		}
		return DBAdapter.forType(dbType);
	}

	public Connection getConnection() throws SQLException
	{
		String url = System.getProperty("db.url");
		if (url == null)
		{
			throw new SQLException("System property db.url is not set");
		}
		return DriverManager.getConnection(url, System.getProperty("db.user"), System.getProperty("db.password"));
	}

	public DataSet executeQuery(String sql, Connection conn) throws SQLException
	{
		Statement statement = conn.createStatement();
		try
		{
			return new DataSet(statement, statement.executeQuery(sql));
		}
		catch (SQLException e)
		{
			statement.close();
			throw e;
		}
	}

	/** Runs the SQL generated for the query. */
	public DataSet executeQuery(Query query, Connection conn, String sql) throws SQLException
	{
		return executeQuery(sql, conn);
	}

	public void execute(Connection conn, String sql) throws SQLException
	{
		try (Statement statement = conn.createStatement())
		{
			statement.execute(sql);
		}
	}

	/** The select query with every "*" column replaced by the columns of its table. */
	public Query getModifiedQuery(Query query) throws QueryConstructionException
	{
		SelectQuery select = (SelectQuery) query;
		SelectQuery modified = new SelectQueryImpl(select.getTableList().get(0));
		select.getJoins().forEach(modified::addJoin);
		select.getSortColumns().forEach(modified::addSortColumn);
		modified.setCriteria(select.getCriteria());
		modified.setLock(select.getLockStatus());
		for (Column column : select.getSelectColumns())
		{
			if (!"*".equals(column.getColumnName()))
			{
				modified.addSelectColumn(column);
				continue;
			}
			for (Table table : select.getTableList())
			{
				if (column.getTableAlias() == null || column.getTableAlias().equals(table.getTableAlias()))
				{
					for (String columnName : getTableDefinition(table.getTableName()).getColumnNames())
					{
						modified.addSelectColumn(Column.getColumn(table.getTableAlias(), columnName));
					}
				}
			}
		}
		return modified;
	}

	private static TableDefinition getTableDefinition(String tableName) throws QueryConstructionException
	{
		try
		{
			TableDefinition definition = MetaDataUtil.getTableDefinitionByName(tableName);
			if (definition == null)
			{
				throw new QueryConstructionException("No table " + tableName + " in the database");
			}
			return definition;
		}
		catch (MetaDataException e)
		{
			throw new QueryConstructionException(e.getMessage(), e);
		}
	}

	public String getSelectSQL(Query query) throws QueryConstructionException
	{
		return getSQLGenerator().getSQLForSelect(query);
	}

	public String getInsertSQL(String tableName, Map<Column, Object> values) throws QueryConstructionException
	{
		return getSQLGenerator().getSQLForInsert(tableName, values);
	}

	public String getUpdateSQL(UpdateQuery query) throws QueryConstructionException
	{
		return getSQLGenerator().getSQLForUpdate(query);
	}

	public String getUpdateSQL(String tableName, Map<Column, Object> values, Criteria criteria) throws QueryConstructionException
	{
		return getSQLGenerator().getSQLForUpdate(tableName, values, criteria);
	}

	public String getDeleteSQL(DeleteQuery query) throws QueryConstructionException
	{
		return getSQLGenerator().getSQLForDelete(query);
	}

	public String getDeleteSQL(String tableName, Criteria criteria) throws QueryConstructionException
	{
		return getSQLGenerator().getSQLForDelete(tableName, criteria);
	}

	private SQLGenerator getSQLGenerator() throws QueryConstructionException
	{
		try
		{
			return getDBAdapter().getSQLGenerator();
		}
		catch (SQLException e)
		{
			throw new QueryConstructionException(e.getMessage(), e);
		}
	}
}
