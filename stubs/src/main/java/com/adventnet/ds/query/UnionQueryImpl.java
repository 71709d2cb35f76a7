package com.adventnet.ds.query;

/** Stand-in for the persistence layer's union query implementation. */
public class UnionQueryImpl implements UnionQuery
{
	private final Query leftQuery;
	private final Query rightQuery;

	public UnionQueryImpl(Query leftQuery, Query rightQuery)
	{
		this.leftQuery = leftQuery;
		this.rightQuery = rightQuery;
	}

	@Override
	public Query getLeftQuery()
	{
		return leftQuery;
	}

	@Override
	public Query getRightQuery()
	{
		return rightQuery;
	}
}
