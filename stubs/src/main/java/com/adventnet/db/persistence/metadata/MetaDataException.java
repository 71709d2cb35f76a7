package com.adventnet.db.persistence.metadata;

/** Stand-in for the persistence layer's checked failure to read table metadata. */
public class MetaDataException extends Exception
{
	public MetaDataException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
