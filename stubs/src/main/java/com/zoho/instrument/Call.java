package com.zoho.instrument;

/** Stand-in for the instrumentation agent's remote call record: a two-letter type code and a duration in millis. */
public class Call
{
	private final String callType;
	private final long duration;

	public Call(String callType, long duration)
	{
		this.callType = callType;
		this.duration = duration;
	}

	public String getCallType()
	{
		return callType;
	}

	public long getDuration()
	{
		return duration;
	}
}
