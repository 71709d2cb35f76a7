/*
 * Caps how many bytes can be read through a wrapped stream and throws SizeLimitExceededException
 * once the limit is crossed. Reads check the running readCount, which the parent counting stream
 * keeps, after each read. Large array reads are also checked before they run. mark and reset save
 * and restore that count so bytes read again after a reset are not counted twice.
 */
package com.zoho.internal.commons.io;

import com.google.common.base.Preconditions;
import com.zoho.commons.io.ex.SizeLimitExceededException;

import java.io.IOException;
import java.io.InputStream;

public class SizeLimitedInputStreamImpl extends CountingInputStreamImpl {

    private static final int EIGHT_KB = 8 * 1024;

    private final int limitInBytes;

    /**
     * Value of readCount at the last successful mark; reset copies it back.
     */
    private int markReadCount = 0;

    public SizeLimitedInputStreamImpl(InputStream in, int limitInBytes) {
        super(in);
        Preconditions.checkArgument(limitInBytes > 0, "%s is not a finite number", limitInBytes);
        this.limitInBytes = limitInBytes;
    }

    @Override
    public int read() throws IOException {
        final int result = super.read();
        // The -1 test keeps end of stream from tripping the check, so a stream of exactly
        // limitInBytes bytes still reports EOF normally.
        if (result != -1 && readCount > limitInBytes) {
            throw new SizeLimitExceededException("ReadLimit " + limitInBytes + " Exceeded");
        }
        return result;
    }

    @Override
    public int read(byte[] b) throws IOException {
        // Buffers over 8192 bytes are checked before the read. With limit 10000, readCount 5000
        // and an 8193-byte array, 13193 > 10000 throws without touching the stream. Smaller
        // buffers go through to the post-read check.
        if (b.length > EIGHT_KB && (readCount + b.length) > limitInBytes) {
            // it is better to fail before reading
            throw new SizeLimitExceededException("ReadLimit " + limitInBytes + " Exceeded");
        }
        final int n = super.read(b);
        if (readCount > limitInBytes) {
            throw new SizeLimitExceededException("ReadLimit " + limitInBytes + " Exceeded");
        }
        return n;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // The early failure needs both the array and the requested len to exceed 8192 bytes; the
        // projection uses len, not b.length.
        if (b.length > EIGHT_KB && len > EIGHT_KB && (readCount + len) > limitInBytes) {
            // it is better to fail before reading
            throw new SizeLimitExceededException("ReadLimit " + limitInBytes + " Exceeded");
        }
        final int n = super.read(b, off, len);
        if (readCount > limitInBytes) {
            throw new SizeLimitExceededException("ReadLimit " + limitInBytes + " Exceeded");
        }
        return n;
    }

    @Override
    public synchronized void mark(int readlimit) {
        // Refuses a mark whose replay window could pass the limit: readCount 900, readlimit 200
        // and limit 1000 give 1100 > 1000, so it throws before marking.
        if ((readCount + readlimit) > limitInBytes) {
            throw new SizeLimitExceededException("Cannot mark more than limit. Already read count " + readCount + " plus readlimit " + readlimit + " exceeded the size limit " + limitInBytes);
        }
        super.mark(readlimit);
        markReadCount = readCount;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        // Rolls the count back so bytes replayed after reset are not charged against the limit
        // again.
        readCount = markReadCount;
    }
}
