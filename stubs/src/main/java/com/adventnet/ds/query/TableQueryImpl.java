package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the persistence layer's query base: the base table, the joined tables and the criteria of a select, delete or update query. */
abstract class TableQueryImpl
{
	private final List<Table> tableList = new ArrayList<>();
	private final List<Join> joins = new ArrayList<>();
	private Criteria criteria;

	TableQueryImpl(Table baseTable)
	{
		tableList.add(baseTable);
	}

	/** The base table, then the referenced table of each join, in join order. */
	public List<Table> getTableList()
	{
		return tableList;
	}

	public void addJoin(Join join)
	{
		joins.add(join);
		tableList.add(join.getReferencedTable());
	}

	public List<Join> getJoins()
	{
		return joins;
	}

	public Criteria getCriteria()
	{
		return criteria;
	}

	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}
}
