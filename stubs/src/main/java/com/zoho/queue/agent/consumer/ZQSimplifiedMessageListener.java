package com.zoho.queue.agent.consumer;

import com.zoho.queue.agent.BrokerTopic;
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

	private final BrokerTopic topic;
	private final String groupId;
	private final long pollTimeout;
	private volatile boolean closed;
	private ConsumerRecord<byte[], byte[]> current;

	public ZQSimplifiedMessageListener(ZQTopic zqTopic, ZQProperties zqProperties, ZQConsumerConfig zqConsumerConfig, long pollTimeout) throws ZQAgentException
	{
		this.topic = BrokerTopic.get(zqTopic.getKafkaTopicWithoutIndex());
		this.groupId = zqConsumerConfig.getGroupId();
		this.pollTimeout = pollTimeout;
	}

	boolean join()
	{
		return !closed && topic.join(groupId, this);
	}

	/** Polls once and processes what came, in order; a record not done with ends the batch (it comes again). False once closed. */
	boolean poll()
	{
		try
		{
			for (ConsumerRecord<byte[], byte[]> record : topic.poll(groupId, this, pollTimeout))
			{
				current = record;
				if (closed || !processRecords(record))
				{
					break;
				}
				if (!handleCommit())
				{
					commitFn();
				}
			}
		}
		catch (Exception exception)
		{
			handleOtherError(exception, null);
		}
		return !closed;
	}

	/** True when the record is done with; false has it delivered again. */
	public abstract boolean processRecords(ConsumerRecord<byte[], byte[]> record);

	/** Commits the offset after the record being processed, for this listener's group. */
	protected void commitFn() throws ZQAgentException
	{
		topic.commit(groupId, current.partition(), current.offset() + 1);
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
		closed = true;
		topic.leave(groupId, this);
	}
}
