package com.adventnet.db.adapter;

import com.adventnet.sas.ds.mysql.SASMysqlSQLGenerator;
import com.adventnet.sas.ds.postgres.SASPGSQLGenerator;

/** Stand-in for the persistence layer's database adapter: the database kind ("mysql" or "postgres") and its SQL generator. */
public class DBAdapter
{
	private static final DBAdapter MYSQL = new DBAdapter("mysql", new SASMysqlSQLGenerator());
	private static final DBAdapter POSTGRES = new DBAdapter("postgres", new SASPGSQLGenerator());

	private final String dbType;
	private final SQLGenerator sqlGenerator;

	private DBAdapter(String dbType, SQLGenerator sqlGenerator)
	{
		this.dbType = dbType;
		this.sqlGenerator = sqlGenerator;
	}

	/** @param dbType "mysql" (MySQL / MariaDB) or "postgres" */
	public static DBAdapter forType(String dbType)
	{
		if ("mysql".equals(dbType))
		{
			return MYSQL;
		}
		if ("postgres".equals(dbType))
		{
			return POSTGRES;
		}
		throw new IllegalArgumentException("Unknown DB type " + dbType + ", expected mysql or postgres");
	}

	public String getDBType()
	{
		return dbType;
	}

	public SQLGenerator getSQLGenerator()
	{
		return sqlGenerator;
	}
}
