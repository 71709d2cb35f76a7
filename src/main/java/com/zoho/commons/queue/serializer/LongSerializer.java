/*
 * Converts a Long to eight big-endian bytes and back, so deserialize restores the value that
 * serialize wrote.
 */
package com.zoho.commons.queue.serializer;

import com.zoho.commons.queue.Serializer;

public class LongSerializer implements Serializer<Long>
{
	@Override
	public byte[] serialize(Long obj)
	{
		long longValue = obj;
		byte[] returnByteArray = new byte[8];
		for (int i = returnByteArray.length - 1; i >= 0; i--) {
			returnByteArray[i] = (byte) longValue;
			longValue >>>= 8;
		}
		return returnByteArray;
	}
	@Override
	public Long deserialize(byte[] byteArray)
	{
		long longValue = 0;
        for (byte b : byteArray) {
            longValue <<= 8;
            // Masking with 0xFF stops a negative byte from sign-extending over the bits already
            // shifted in.
            longValue |= b & 0xFF;
        }
        return longValue;
	}
}
