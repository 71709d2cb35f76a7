package com.adventnet.persistence;

/** Stand-in for the persistence layer's checked data-access failure. */
public class DataAccessException extends Exception
{
	public DataAccessException(String message)
	{
		super(message);
	}

	public DataAccessException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
