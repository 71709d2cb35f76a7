package com.adventnet.ds.query;

/** Stand-in for the persistence layer's query join: the referenced table joined to a base table on a criteria. */
public class Join
{
	private final Table referencedTable;
	private final Criteria criteria;
	private final int joinType;

	/** @param joinType QueryConstants.INNER_JOIN or LEFT_JOIN */
	public Join(Table baseTable, Table referencedTable, Criteria criteria, int joinType)
	{
		this.referencedTable = referencedTable;
		this.criteria = criteria;
		this.joinType = joinType;
	}

	public Table getReferencedTable()
	{
		return referencedTable;
	}

	public Criteria getCriteria()
	{
		return criteria;
	}

	public int getJoinType()
	{
		return joinType;
	}
}
