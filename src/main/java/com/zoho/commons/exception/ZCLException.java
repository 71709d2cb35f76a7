/*
 * The library's RuntimeException; its constructors mirror the parent's.
 */
package com.zoho.commons.exception;

/**
 * Unchecked failure of the commons library.
 */
public class ZCLException extends RuntimeException
{
	public ZCLException(String message)
	{
		super(message);
	}

	public ZCLException(Throwable cause)
	{
		super(cause);
	}

	public ZCLException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
