package com.zoho.queue.agent;

import java.io.IOException;

/**
 * Stand-in for the queue service client's topic handle: a service's topic and the broker topic it is kept in.
 */
public class ZQTopic
{
	private final String serviceName;
	private final String topicName;

	public ZQTopic(String serviceName, String topicName) throws IOException
	{
		this.serviceName = serviceName;
		this.topicName = topicName;
	}

	public String getKafkaTopicWithoutIndex()
	{
		return serviceName + "_" + topicName;
	}
}
