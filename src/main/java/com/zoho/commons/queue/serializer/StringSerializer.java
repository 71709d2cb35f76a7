/*
 * Converts strings to bytes and back using UTF-8 in both directions, so the two methods agree; a
 * null argument in either one throws NullPointerException.
 */
package com.zoho.commons.queue.serializer;

import com.zoho.commons.queue.Serializer;

import java.nio.charset.StandardCharsets;

public class StringSerializer implements Serializer<String>
{
	@Override
	public byte[] serialize(String obj)
	{
		return obj.getBytes(StandardCharsets.UTF_8);
	}
	@Override
	public String deserialize(byte[] byteArray)
	{
		return new String(byteArray, StandardCharsets.UTF_8);
	}
}
