package com.adventnet.ds.query;

import java.util.List;

/** Stand-in for the persistence layer's select query: tables, joins, select columns, criteria, sort and row lock. */
public interface SelectQuery extends Query
{
	List<Column> getSelectColumns();

	void addSelectColumn(Column column);

	/** The base table, then the referenced table of each join, in join order. */
	List<Table> getTableList();

	void addJoin(Join join);

	List<Join> getJoins();

	Criteria getCriteria();

	void setCriteria(Criteria criteria);

	List<SortColumn> getSortColumns();

	void addSortColumn(SortColumn sortColumn);

	/** FOR UPDATE lock of the selected rows. */
	boolean getLockStatus();

	void setLock(boolean lock);
}
