/*
 * Output counterpart of ZCLInputStream: registered with ResourceTracker on construction and
 * deregistered on close, even when the close throws.
 */
package com.zoho.commons.io;

import com.zoho.commons.util.ResourceTracker;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ZCLOutputStream extends FilterOutputStream
{
    /**
     * Package-private and without a null check, so outside code reaches it through IOUtils.wrap or
     * a subclass.
     */
    ZCLOutputStream( OutputStream out )
    {
        super( out );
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
            ResourceTracker.closeResource( this );
        }
    }
}
