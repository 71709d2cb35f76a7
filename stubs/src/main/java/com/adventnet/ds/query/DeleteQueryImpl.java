package com.adventnet.ds.query;

/** Stand-in for the persistence layer's delete query implementation. */
public class DeleteQueryImpl extends TableQueryImpl implements DeleteQuery
{
	public DeleteQueryImpl(Table baseTable)
	{
		super(baseTable);
	}
}
