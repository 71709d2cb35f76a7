package com.zoho.logs.logclient;

import java.util.UUID;

/** Stand-in for the log client's per-thread state: the request id of the current thread's log entries. */
public class LogClientThreadLocal
{
	private static final ThreadLocal<String> REQUEST_ID = new ThreadLocal<>();

	public static String getRequestID()
	{
		return REQUEST_ID.get();
	}

	public static void resetRequestID()
	{
		REQUEST_ID.set(UUID.randomUUID().toString());
	}

	public static void clear()
	{
		REQUEST_ID.remove();
	}
}
