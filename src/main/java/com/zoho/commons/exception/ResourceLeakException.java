/*
 * Unchecked, like its parent ZCLException.
 */
package com.zoho.commons.exception;

/**
 * Thrown when resources opened on a thread were not closed.
 */
public class ResourceLeakException extends ZCLException
{
	public ResourceLeakException(String message)
	{
		super(message);
	}
}
