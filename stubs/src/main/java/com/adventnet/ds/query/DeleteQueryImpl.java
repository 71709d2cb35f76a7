package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the persistence layer's delete query implementation. */
public class DeleteQueryImpl implements DeleteQuery
{
	private final List<Table> tableList = new ArrayList<>();
	private final List<Join> joins = new ArrayList<>();
	private Criteria criteria;

	public DeleteQueryImpl(Table baseTable)
	{
		tableList.add(baseTable);
	}

	@Override
	public List<Table> getTableList()
	{
		return tableList;
	}

	@Override
	public void addJoin(Join join)
	{
		joins.add(join);
		tableList.add(join.getReferencedTable());
	}

	@Override
	public List<Join> getJoins()
	{
		return joins;
	}

	@Override
	public Criteria getCriteria()
	{
		return criteria;
	}

	@Override
	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}
}
