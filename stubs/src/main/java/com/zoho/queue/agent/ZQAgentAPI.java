package com.zoho.queue.agent;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the queue service client's admin API: topic details (totalNumberOfPartitions) from the in-memory broker.
 */
public class ZQAgentAPI
{
	public static Map<String, Object> getTopicInfo(String serviceName, String topicName) throws IOException
	{
		return Map.of("totalNumberOfPartitions", BrokerTopic.get(new ZQTopic(serviceName, topicName).getKafkaTopicWithoutIndex()).getPartitionCount());
	}
}
