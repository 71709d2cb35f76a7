package com.zoho.queue.agent.consumer;

import java.util.Map;

/**
 * Stand-in for the queue service client's consumer settings: the consumer group, the client id and extra consumer configs.
 */
public class ZQConsumerConfig
{
	private final String groupId;
	private final String clientId;
	private final Map<String, Object> kafkaConsumerConfig;

	public ZQConsumerConfig(String groupId, String clientId, Map<String, Object> kafkaConsumerConfig)
	{
		this.groupId = groupId;
		this.clientId = clientId;
		this.kafkaConsumerConfig = kafkaConsumerConfig;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public String getClientId()
	{
		return clientId;
	}

	public Map<String, Object> getKafkaConsumerConfig()
	{
		return kafkaConsumerConfig;
	}
}
