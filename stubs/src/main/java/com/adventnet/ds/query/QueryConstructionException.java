package com.adventnet.ds.query;

/** Stand-in for the persistence layer's checked failure to build SQL from a query. */
public class QueryConstructionException extends Exception
{
	public QueryConstructionException(String message)
	{
		super(message);
	}

	public QueryConstructionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
