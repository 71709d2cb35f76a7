package com.adventnet.ds.query;

/** Stand-in for the persistence layer's query constants: the prepared-statement placeholder value, comparators and join types. */
public final class QueryConstants
{
	/** A value that the SQL generators write as the placeholder "?". */
	public static final Object PREPARED_STMT_CONST = new Object()
	{
		@Override
		public String toString()
		{
			return "?";
		}
	};

	public static final int EQUAL = 0;
	public static final int NOT_EQUAL = 1;
	public static final int GREATER_THAN = 2;
	public static final int GREATER_EQUAL = 3;
	public static final int LESS_THAN = 4;
	public static final int LESS_EQUAL = 5;
	public static final int LIKE = 6;
	/** The value is an array or a Collection. */
	public static final int IN = 7;

	public static final int INNER_JOIN = 0;
	public static final int LEFT_JOIN = 1;

	private QueryConstants()
	{
	}
}
