package com.zoho.queue.agent.producer;

import com.zoho.queue.agent.ZQProperties;
import com.zoho.queue.agent.ZQTopic;
import com.zoho.queue.agent.error.ZQAgentException;
import com.zoho.queue.shaded.common.kafka.security.util.Error;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the queue service client's producer pools: one pool of producers per topic, borrowed and returned per send.
 */
public class ProducerManager
{
	private static final Map<String, BlockingQueue<ZQSimplifiedKafkaProducer<byte[], byte[]>>> POOLS = new ConcurrentHashMap<>();

	public static void initSimplifiedProducer(ZQTopic zqTopic, ZQProperties zqProperties, ZQProducerConfig zqProducerConfig) throws ZQAgentException
	{
		BlockingQueue<ZQSimplifiedKafkaProducer<byte[], byte[]>> pool = new LinkedBlockingQueue<>();
		for (int i = 0; i < zqProducerConfig.getMaxPoolSize(); i++)
		{
			pool.add(new ZQSimplifiedKafkaProducer<>(zqProducerConfig));
		}
		POOLS.put(zqTopic.getKafkaTopicWithoutIndex(), pool);
	}

	public static ZQSimplifiedKafkaProducer<byte[], byte[]> borrowProducer(ZQTopic zqTopic) throws ZQAgentException
	{
		BlockingQueue<ZQSimplifiedKafkaProducer<byte[], byte[]>> pool = POOLS.get(zqTopic.getKafkaTopicWithoutIndex());
		if (pool == null)
		{
			throw new ZQAgentException(Error.INVALID_CONFIGURATION, "No producer initialized for topic " + zqTopic.getKafkaTopicWithoutIndex());
		}
		try
		{
			return pool.take();
		}
		catch (InterruptedException exception)
		{
			Thread.currentThread().interrupt();
			throw new ZQAgentException(Error.UNKNOWN_ERROR, "Interrupted while borrowing a producer");
		}
	}

	public static void returnProducer(ZQTopic zqTopic, ZQSimplifiedKafkaProducer<byte[], byte[]> producer)
	{
		POOLS.get(zqTopic.getKafkaTopicWithoutIndex()).add(producer);
	}
}
