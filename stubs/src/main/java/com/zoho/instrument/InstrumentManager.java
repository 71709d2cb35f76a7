package com.zoho.instrument;

/** Stand-in for the instrumentation agent: the current request of each thread and the calls recorded on it. */
public class InstrumentManager
{
	private static final ThreadLocal<Request> CURRENT_REQUEST = new ThreadLocal<>();

	public static Request getCurrentRequest()
	{
		return CURRENT_REQUEST.get();
	}

	public static Request beginRequest(long logId, long startTime)
	{
		Request request = new Request(logId, startTime);
		CURRENT_REQUEST.set(request);
		return request;
	}

	public static void recordCall(String callType, long duration)
	{
		Request request = CURRENT_REQUEST.get();
		if (request != null)
		{
			request.addCall(new Call(callType, duration));
		}
	}

	public static void endRequest()
	{
		CURRENT_REQUEST.remove();
	}
}
