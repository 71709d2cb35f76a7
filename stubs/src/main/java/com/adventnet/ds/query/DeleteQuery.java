package com.adventnet.ds.query;

import java.util.List;

/** Stand-in for the persistence layer's delete query: a base table, joins and criteria. */
public interface DeleteQuery extends Query
{
	/** The base table, then the referenced table of each join, in join order. */
	List<Table> getTableList();

	void addJoin(Join join);

	List<Join> getJoins();

	Criteria getCriteria();

	void setCriteria(Criteria criteria);
}
