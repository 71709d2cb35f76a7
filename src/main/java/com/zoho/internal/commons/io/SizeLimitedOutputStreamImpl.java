/*
 * Caps how many bytes can be written through a wrapped stream. Every write projects writeCount
 * plus the bytes about to go out and throws SizeLimitExceededException before delegating, so a
 * rejected write sends nothing to the underlying stream.
 */
package com.zoho.internal.commons.io;

import com.google.common.base.Preconditions;
import com.zoho.commons.io.ex.SizeLimitExceededException;

import java.io.IOException;
import java.io.OutputStream;

public class SizeLimitedOutputStreamImpl extends CountingOutputStreamImpl {

    private final int limitInBytes;

    public SizeLimitedOutputStreamImpl(OutputStream out, int limitInBytes) {
        super(out);
        Preconditions.checkArgument(limitInBytes > 0, "%s is not a finite number", limitInBytes);
        this.limitInBytes = limitInBytes;
    }

    @Override
    public void write(int b) throws IOException {
        // The comparison is strict, so a write that brings the total exactly to limitInBytes is
        // allowed.
        if ((writeCount + 1) > limitInBytes) {
            // it is better to fail before writing
            throw new SizeLimitExceededException("WriteLimit " + limitInBytes + " Exceeded");
        }
        super.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        if ((writeCount + b.length) > limitInBytes) {
            // it is better to fail before writing
            throw new SizeLimitExceededException("WriteLimit " + limitInBytes + " Exceeded");
        }
        super.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Uses len, not the array size: with writeCount 95, limit 100 and len 10, 105 > 100 throws
        // and none of the 10 bytes are written.
        if ((writeCount + len) > limitInBytes) {
            // it is better to fail before writing
            throw new SizeLimitExceededException("WriteLimit " + limitInBytes + " Exceeded");
        }
        super.write(b, off, len);
    }

}
