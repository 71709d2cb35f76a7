/*
 * Tracked filtering output stream whose subclasses must report a write count as an int.
 */
package com.zoho.commons.io;

import java.io.OutputStream;

public abstract class CountingOutputStream extends ZCLOutputStream
{
    public CountingOutputStream( OutputStream out )
    {
        super( out );
    }
    
    public abstract int getWriteCount();
}
