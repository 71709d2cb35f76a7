/*
 * Library exception type that carries only a message string.
 */
package com.zoho.commons.io.ex;

import com.zoho.commons.exception.ZCLException;

public class SizeLimitExceededException extends ZCLException
{
    public SizeLimitExceededException( String s )
    {
        super( s );
    }
}
