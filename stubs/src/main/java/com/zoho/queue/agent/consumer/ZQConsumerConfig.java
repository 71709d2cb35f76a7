package com.zoho.queue.agent.consumer;

import java.util.Map;

/**
 * Stand-in for the queue service client's consumer settings: the consumer group.
 */
public class ZQConsumerConfig
{
	private final String groupId;

	public ZQConsumerConfig(String groupId, String clientId, Map<String, Object> kafkaConsumerConfig)
	{
		this.groupId = groupId;
	}

	public String getGroupId()
	{
		return groupId;
	}
}
