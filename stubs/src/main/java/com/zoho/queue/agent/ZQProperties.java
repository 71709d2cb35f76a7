package com.zoho.queue.agent;

import java.util.Properties;

/**
 * Stand-in for the queue service client's service properties (what the service info supplier returns).
 */
public class ZQProperties
{
	public ZQProperties(Properties properties)
	{
	}
}
