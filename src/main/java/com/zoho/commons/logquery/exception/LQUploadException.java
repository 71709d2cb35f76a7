/*
 * Upload failure with a message and a cause, which callers may pass as null.
 */
package com.zoho.commons.logquery.exception;

public class LQUploadException extends LQException
{
    public LQUploadException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
