/*
 * Filter input stream that registers itself with ResourceTracker when it is built and deregisters
 * itself when it is closed.
 */
package com.zoho.commons.io;

import com.zoho.commons.util.ResourceTracker;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class ZCLInputStream extends FilterInputStream
{
    public ZCLInputStream( InputStream in )
    {
        // requireNonNull runs before registration, so a null stream throws without being tracked.
        super( Objects.requireNonNull( in ) );
        ResourceTracker.openResource( this );
    }
    
    @Override
    public void close() throws IOException
    {
        try
        {
            super.close();
        }
        finally
        {
            // Deregistering in finally happens even when closing the wrapped stream throws.
            ResourceTracker.closeResource( this );
        }
    }
}
