package com.adventnet.sas.ds.mysql;

import com.adventnet.db.adapter.SQLGenerator;

/** Stand-in for the persistence layer's MySQL SQL generator: back-quoted identifiers. */
public class SASMysqlSQLGenerator extends SQLGenerator
{
	@Override
	protected String quote(String identifier)
	{
		return "`" + identifier + "`";
	}
}
