package com.zoho.queue.agent.error;

import com.zoho.queue.shaded.common.kafka.security.util.Error;

/**
 * Stand-in for the queue service client's checked exception, carrying the service error.
 */
public class ZQAgentException extends Exception
{
	private final Error error;

	public ZQAgentException(Error error, String message)
	{
		super(message);
		this.error = error;
	}

	public Error getError()
	{
		return error;
	}
}
