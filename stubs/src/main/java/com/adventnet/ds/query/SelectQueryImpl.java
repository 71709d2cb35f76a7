package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the persistence layer's select query implementation. */
public class SelectQueryImpl implements SelectQuery
{
	private final List<Table> tableList = new ArrayList<>();
	private final List<Column> selectColumns = new ArrayList<>();
	private final List<Join> joins = new ArrayList<>();
	private final List<SortColumn> sortColumns = new ArrayList<>();
	private Criteria criteria;
	private boolean lock;

	public SelectQueryImpl(Table baseTable)
	{
		tableList.add(baseTable);
	}

	@Override
	public List<Column> getSelectColumns()
	{
		return selectColumns;
	}

	@Override
	public void addSelectColumn(Column column)
	{
		selectColumns.add(column);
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

	@Override
	public List<SortColumn> getSortColumns()
	{
		return sortColumns;
	}

	@Override
	public void addSortColumn(SortColumn sortColumn)
	{
		sortColumns.add(sortColumn);
	}

	@Override
	public boolean getLockStatus()
	{
		return lock;
	}

	@Override
	public void setLock(boolean lock)
	{
		this.lock = lock;
	}
}
