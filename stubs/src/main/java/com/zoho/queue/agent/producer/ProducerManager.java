package com.zoho.queue.agent.producer;

import com.zoho.queue.agent.ZQProperties;
import com.zoho.queue.agent.ZQTopic;
import com.zoho.queue.agent.error.ZQAgentException;

/**
 * Stand-in for the queue service client's producer pools: one pool of producers per topic, borrowed and returned per send.
 */
public class ProducerManager
{
	public static void initSimplifiedProducer(ZQTopic zqTopic, ZQProperties zqProperties, ZQProducerConfig zqProducerConfig) throws ZQAgentException
	{
		throw new UnsupportedOperationException("pending");
	}

	public static ZQSimplifiedKafkaProducer<byte[], byte[]> borrowProducer(ZQTopic zqTopic) throws ZQAgentException
	{
		throw new UnsupportedOperationException("pending");
	}

	public static void returnProducer(ZQTopic zqTopic, ZQSimplifiedKafkaProducer<byte[], byte[]> producer)
	{
		throw new UnsupportedOperationException("pending");
	}
}
