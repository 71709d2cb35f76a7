package com.adventnet.sas.ds.mysql;

import com.adventnet.db.adapter.SQLGenerator;
import com.adventnet.ds.query.DeleteQuery;

/** Stand-in for the persistence layer's MySQL SQL generator: back-quoted identifiers, backslash-escaped strings, DELETE ... USING for joins. */
public class SASMysqlSQLGenerator extends SQLGenerator
{
	@Override
	protected String quote(String identifier)
	{
		return "`" + identifier + "`";
	}

	@Override
	protected String quoteString(String value)
	{
		return super.quoteString(value.replace("\\", "\\\\"));
	}

	/** DELETE FROM `Base` USING `Base` alias JOIN ... ON ... WHERE ... */
	@Override
	protected String getSQLForDeleteWithJoins(DeleteQuery query)
	{
		return "DELETE FROM " + quote(query.getTableList().get(0).getTableName()) + " USING " + from(query.getTableList().get(0), query.getJoins(), null) + where(query.getCriteria(), null);
	}
}
