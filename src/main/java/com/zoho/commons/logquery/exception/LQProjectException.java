/*
 * Project-operation failure that carries only a message, with no cause or code.
 */
package com.zoho.commons.logquery.exception;

public class LQProjectException extends LQException
{
    public LQProjectException( String message )
    {
        super( message );
    }
}
