package com.zoho.distdb;

import com.adventnet.db.adapter.DBAdapter;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;

import java.sql.Connection;
import java.sql.DriverManager;

/** Stand-in for the distributed (time-series) DB client: the "distdb" data source named by the system properties distdb.type (mysql|postgres), distdb.url, distdb.user, distdb.password. */
public class DistDBDataAccess
{
	/** @throws Exception "Given DataSource name: distdb is not configured" when distdb.url is not set */
	public static Connection getConnection() throws Exception
	{
		String url = System.getProperty("distdb.url");
		if (url == null)
		{
			throw new Exception("Given DataSource name: distdb is not configured");
		}
		return DriverManager.getConnection(url, System.getProperty("distdb.user"), System.getProperty("distdb.password"));
	}

	public static DBAdapter getDBAdapter()
	{
		return DBAdapter.forType(System.getProperty("distdb.type"));
	}

	public static String getSelectSQL(SelectQuery query) throws QueryConstructionException
	{
		return getDBAdapter().getSQLGenerator().getSQLForSelect(query);
	}
}
