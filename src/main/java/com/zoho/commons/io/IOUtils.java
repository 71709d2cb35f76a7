/*
 * Static helpers that copy streams and wrap them in the library's tracked stream types, with
 * size-limited and counting variants built from internal implementations. Each pair of overloads
 * picks the input or output version by the argument's static type.
 */
package com.zoho.commons.io;

import com.zoho.internal.commons.io.CountingInputStreamImpl;
import com.zoho.internal.commons.io.CountingOutputStreamImpl;
import com.zoho.internal.commons.io.SizeLimitedInputStreamImpl;
import com.zoho.internal.commons.io.SizeLimitedOutputStreamImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils
{
    private IOUtils()
    {
        // no instance
    }
    
    public static long copy( InputStream in,
        OutputStream out ) throws IOException
    {
        // Copies until the end of input with an 8192-byte buffer and returns the byte count as a
        // long, so copies over 2 GB are counted correctly; neither stream is closed.
        return org.apache.commons.io.IOUtils.copyLarge( in, out,
            new byte[8192] );
    }
    
    
    public static <K extends InputStream> InputStream
        wrapSizeLimitedStream( K in, int limitInBytes )
    {
        return new SizeLimitedInputStreamImpl( in, limitInBytes );
    }
    
    public static <K extends OutputStream> OutputStream
        wrapSizeLimitedStream( K out, int limitInBytes )
    {
        return new SizeLimitedOutputStreamImpl( out, limitInBytes );
    }
    
    
    public static <K extends InputStream> CountingInputStream
        wrapCountingStream( K in )
    {
        return new CountingInputStreamImpl( in );
    }
    
    public static <K extends OutputStream> CountingOutputStream
        wrapCountingStream( K out )
    {
        return new CountingOutputStreamImpl( out );
    }
    
    
    public static <K extends InputStream> InputStream wrap( K in )
    {
        // Null input fails here, since the ZCLInputStream constructor rejects it.
        return new ZCLInputStream( in );
    }
    
    public static <K extends OutputStream> OutputStream wrap( K out )
    {
        return new ZCLOutputStream( out );
    }
}
