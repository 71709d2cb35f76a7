/*
 * Wraps an output stream and totals the bytes written, adding each count only after the wrapped
 * write returns, so a write that throws is not counted.
 */
package com.zoho.internal.commons.io;

import com.zoho.commons.io.CountingOutputStream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Counts the bytes written. write(byte[]) goes through write(byte[], int, int), which writes the
 * array to the wrapped stream at once, so each byte is counted once.
 */
public class CountingOutputStreamImpl extends CountingOutputStream {

    protected int writeCount = 0;

    public CountingOutputStreamImpl(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        writeCount++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        // The count is len as requested, and the int total wraps negative after Integer.MAX_VALUE
        // bytes.
        writeCount += len;
    }

    @Override
    public int getWriteCount() {
        return writeCount;
    }
}
