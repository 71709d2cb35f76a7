package com.zoho.queue.agent.consumer;

import com.zoho.queue.agent.ZQProperties;
import com.zoho.queue.agent.ZQTopic;
import com.zoho.queue.agent.error.ZQAgentException;
import com.zoho.queue.shaded.common.kafka.security.util.Error;
import org.apache.kafka.clients.consumer.ConsumerRecord;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the queue service client's listener: one consumer-group member polling its partitions of the topic.
 */
public abstract class ZQSimplifiedMessageListener
{
	private static final Logger LOGGER = Logger.getLogger(ZQSimplifiedMessageListener.class.getName());

	private final ZQTopic zqTopic;
	private final ZQProperties zqProperties;
	private final ZQConsumerConfig zqConsumerConfig;
	private final long pollTimeout;

	public ZQSimplifiedMessageListener(ZQTopic zqTopic, ZQProperties zqProperties, ZQConsumerConfig zqConsumerConfig, long pollTimeout) throws ZQAgentException
	{
		this.zqTopic = zqTopic;
		this.zqProperties = zqProperties;
		this.zqConsumerConfig = zqConsumerConfig;
		this.pollTimeout = pollTimeout;
	}

	/** True when the record is done with; false has it delivered again. */
	public abstract boolean processRecords(ConsumerRecord<byte[], byte[]> record);

	/** Commits the offset after the record being processed, for this listener's group. */
	protected void commitFn() throws ZQAgentException
	{
		throw new UnsupportedOperationException("pending");
	}

	/** True when the listener commits through commitFn itself; otherwise each processed record is committed for it. */
	protected boolean handleCommit()
	{
		return false;
	}

	protected void handleOtherError(Exception exception, Error error)
	{
		LOGGER.log(Level.SEVERE, "Error while consuming, error " + error, exception);
	}

	public void close()
	{
		throw new UnsupportedOperationException("pending");
	}
}
