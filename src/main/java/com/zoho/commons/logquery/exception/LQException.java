/*
 * Checked exception with a message and an optional cause; the log-query exceptions below extend
 * it, so callers can catch one type.
 */
package com.zoho.commons.logquery.exception;

/**
 * Checked base of every log-query failure.
 */
public class LQException extends Exception
{
    public LQException( String message )
    {
        super( message );
    }
    
    public LQException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
