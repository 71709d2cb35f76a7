/*
 * Keeps select and sort columns in insertion order, in lists the getters return directly, plus a
 * FOR UPDATE flag.
 */
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the persistence layer's select query implementation. */
public class SelectQueryImpl extends TableQueryImpl implements SelectQuery
{
	private final List<Column> selectColumns = new ArrayList<>();
	private final List<SortColumn> sortColumns = new ArrayList<>();
	private boolean lock;

	public SelectQueryImpl(Table baseTable)
	{
		super(baseTable);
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
