/*
 * Log-type failure that also carries a numeric error code; the one-argument constructor stores -1,
 * which marks a failure found locally rather than reported by the server.
 */
package com.zoho.commons.logquery.exception;

public class LQLogTypeException extends LQException
{
    private final int errorCode;
    
    public LQLogTypeException( String message )
    {
        this( message, -1 );
    }
    
    public LQLogTypeException( String message, int errorCode )
    {
        super( message );
        this.errorCode = errorCode;
    }
    
    /**
     * The server's ErrorCode, or -1 when the failure was found locally.
     */
    public int getErrorCode()
    {
        return errorCode;
    }
}
