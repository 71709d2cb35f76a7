/*
 * Tracked filtering input stream whose subclasses must report a read count as an int.
 */
package com.zoho.commons.io;

import java.io.InputStream;

public abstract class CountingInputStream extends ZCLInputStream
{
    public CountingInputStream( InputStream in )
    {
        super( in );
    }
    
    public abstract int getReadCount();
}
