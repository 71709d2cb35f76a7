package com.adventnet.iam.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;

/** Stand-in for the sign-in service's inter-service signature: a digest of the request parameters and the time, nothing secret. */
public class ISCSignature
{
	/**
	 * "&lt;millis&gt;-&lt;SHA-256 hex of the sorted key=value& pairs followed by the millis&gt;".
	 */
	public static String sign(Map<String, String> params)
	{
		String time = String.valueOf(System.currentTimeMillis());
		StringBuilder text = new StringBuilder();
		new TreeMap<>(params).forEach((key, value) -> text.append(key).append('=').append(value).append('&'));
		text.append(time);
		try
		{
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
			return time + "-" + HexFormat.of().formatHex(digest);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
