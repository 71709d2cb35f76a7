package com.adventnet.persistence;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** Stand-in for the host's read-replica data source bean: JDBC connections from the system properties db.slave.url, db.slave.user, db.slave.password. */
public class SlaveDataSource
{
	public Connection getConnection() throws SQLException
	{
		String url = System.getProperty("db.slave.url");
		if (url == null)
		{
			throw new SQLException("System property db.slave.url is not set");
		}
		return DriverManager.getConnection(url, System.getProperty("db.slave.user"), System.getProperty("db.slave.password"));
	}
}
