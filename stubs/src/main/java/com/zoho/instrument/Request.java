package com.zoho.instrument;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in for the instrumentation agent's request: log id, start time and the remote calls made. */
public class Request
{
	private final long logId;
	private final long startTime;
	private final List<Call> calls = new ArrayList<>();

	Request(long logId, long startTime)
	{
		this.logId = logId;
		this.startTime = startTime;
	}

	void addCall(Call call)
	{
		calls.add(call);
	}

	public long getLogId()
	{
		return logId;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public int getNoOfRemoteCalls()
	{
		return calls.size();
	}

	public Iterator<Call> getRemoteCalls()
	{
		return List.copyOf(calls).iterator();
	}
}
