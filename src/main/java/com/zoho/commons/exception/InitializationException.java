/*
 * Checked exception that always carries a message and a cause.
 */
package com.zoho.commons.exception;

/**
 * Checked failure while initializing a library component.
 */
public class InitializationException extends Exception
{
	public InitializationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
