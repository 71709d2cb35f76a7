package com.adventnet.sas.ds.postgres;

import com.adventnet.db.adapter.SQLGenerator;

/** Stand-in for the persistence layer's PostgreSQL SQL generator: double-quoted identifiers. */
public class SASPGSQLGenerator extends SQLGenerator
{
	@Override
	protected String quote(String identifier)
	{
		return "\"" + identifier + "\"";
	}
}
