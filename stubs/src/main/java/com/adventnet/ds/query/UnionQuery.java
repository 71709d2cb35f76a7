package com.adventnet.ds.query;

/** Stand-in for the persistence layer's union of two queries (selects or unions). */
public interface UnionQuery extends Query
{
	Query getLeftQuery();

	Query getRightQuery();
}
