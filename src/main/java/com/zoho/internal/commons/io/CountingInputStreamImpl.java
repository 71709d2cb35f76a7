/*
 * Wraps a stream and keeps a running total of the bytes consumed, counting only what the wrapped
 * stream reports as read or skipped, so end of stream (-1) and zero-length reads add nothing.
 */
package com.zoho.internal.commons.io;

import com.zoho.commons.io.CountingInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read or skipped. read(byte[]) goes through read(byte[], int, int), so each byte
 * is counted once.
 */
public class CountingInputStreamImpl extends CountingInputStream {

    /**
     * Protected, so subclasses can read or reset the total directly.
     */
    protected int readCount = 0;

    public CountingInputStreamImpl(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        final int result = in.read();
        if (result != -1) {
            readCount++;
        }
        return result;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        final int n = in.read(b, off, len);
        if (n > 0) {
            readCount += n;
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        final long skipped = in.skip(n);
        if (skipped > 0) {
            // The total is an int: a skip longer than Integer.MAX_VALUE is truncated by the cast,
            // and the sum wraps negative once it passes that value. Bytes read again after a reset
            // are counted again.
            readCount += (int) skipped;
        }
        return skipped;
    }

    @Override
    public int getReadCount() {
        return readCount;
    }
}
