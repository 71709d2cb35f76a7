package com.adventnet.ds.query;

/** Stand-in for the persistence layer's criteria: a leaf "column comparator value" (the value may be a Column or PREPARED_STMT_CONST), or two criteria joined by AND. */
public class Criteria
{
	private final Column column;
	private final Object value;
	private final int comparator;
	private final Criteria leftCriteria;
	private final Criteria rightCriteria;
	private final String operator;

	/** @param comparator one of the QueryConstants comparators */
	public Criteria(Column column, Object value, int comparator)
	{
		this(column, value, comparator, null, null, null);
	}

	private Criteria(Column column, Object value, int comparator, Criteria leftCriteria, Criteria rightCriteria, String operator)
	{
		this.column = column;
		this.value = value;
		this.comparator = comparator;
		this.leftCriteria = leftCriteria;
		this.rightCriteria = rightCriteria;
		this.operator = operator;
	}

	public Criteria and(Criteria criteria)
	{
		return new Criteria(null, null, -1, this, criteria, "AND");
	}

	public Column getColumn()
	{
		return column;
	}

	public Object getValue()
	{
		return value;
	}

	public int getComparator()
	{
		return comparator;
	}

	public Criteria getLeftCriteria()
	{
		return leftCriteria;
	}

	public Criteria getRightCriteria()
	{
		return rightCriteria;
	}

	/** "AND" for a joined criteria, null for a leaf. */
	public String getOperator()
	{
		return operator;
	}
}
