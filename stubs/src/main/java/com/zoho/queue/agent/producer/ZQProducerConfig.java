package com.zoho.queue.agent.producer;

import org.apache.kafka.clients.producer.Partitioner;

import java.util.Map;

/**
 * Stand-in for the queue service client's producer settings: extra producer configs, the partitioner and the maximum pool size.
 */
public class ZQProducerConfig
{
	private final Map<String, Object> kafkaProducerConfig;
	private final Class<? extends Partitioner> partitionerClass;
	private final int maxPoolSize;

	public ZQProducerConfig(Map<String, Object> kafkaProducerConfig, Class<? extends Partitioner> partitionerClass, int corePoolSize, int maxPoolSize)
	{
		this.kafkaProducerConfig = kafkaProducerConfig;
		this.partitionerClass = partitionerClass;
		this.maxPoolSize = maxPoolSize;
	}

	public Map<String, Object> getKafkaProducerConfig()
	{
		return kafkaProducerConfig;
	}

	public Class<? extends Partitioner> getPartitionerClass()
	{
		return partitionerClass;
	}

	public int getMaxPoolSize()
	{
		return maxPoolSize;
	}
}
