/*
 * SQLException subtype that handleException uses to give DB callers a single checked type.
 */
package com.zoho.commons.exception.sql;

import java.sql.SQLException;

/**
 * Checked failure of a DB access; keeps the SQLState and error code of a wrapped SQLException.
 */
public class ZCLSQLException extends SQLException
{
	/**
	 * Carries the state and code over from another SQLException.
	 */
	public ZCLSQLException(String message, String sqlState, int errorCode, Throwable cause)
	{
		super(message, sqlState, errorCode, cause);
	}

	public ZCLSQLException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * Returns a ZCLSQLException as is and wraps any other exception.
	 */
	public static ZCLSQLException handleException(Exception exception)
	{
		// Returning the same instance keeps an exception from being wrapped twice as it passes
		// through several layers.
		if (exception instanceof ZCLSQLException)
		{
			return (ZCLSQLException) exception;
		}
		if (exception instanceof SQLException)
		{
			SQLException sqlException = (SQLException) exception;
			// The original exception is kept as the cause; its message, state and code are copied
			// across.
			return new ZCLSQLException(sqlException.getMessage(), sqlException.getSQLState(), sqlException.getErrorCode(), sqlException);
		}
		// Any other checked or runtime exception gets a null state and error code of 0; a null
		// argument throws NullPointerException here.
		return new ZCLSQLException(exception.getMessage(), exception);
	}
}
