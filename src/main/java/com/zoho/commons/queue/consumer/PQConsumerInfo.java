/*
 * Bundles what one topic's consumer needs to run: the consumer config, the processor with its
 * transaction type, and how many listener threads to start. The poll timeout is not set per topic;
 * every instance returns the same default constant.
 */
package com.zoho.commons.queue.consumer;

import com.zoho.commons.queue.PQConstants;
import com.zoho.queue.agent.consumer.ZQConsumerConfig;

/**
 * What a ZQueue topic's consumer needs: the consumer group config, the processor and the listener
 * count on this server.
 */
public class PQConsumerInfo<K, V> {
	private final ZQConsumerConfig zqConsumerConfig;
	private final ProcessorInfo<K, V> processorInfo;
	private final int threadCount;

	public PQConsumerInfo(ZQConsumerConfig zqConsumerConfig, ProcessorInfo<K, V> processorInfo, int threadCount) {
		this.zqConsumerConfig = zqConsumerConfig;
		this.processorInfo = processorInfo;
		this.threadCount = threadCount;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public ZQConsumerConfig getZqConsumerConfig() {
		return zqConsumerConfig;
	}

	/**
	 * Takes no constructor argument, so every topic gets the shared default.
	 */
	public long getPollTimeOut() {
		return PQConstants.DEFAULT_CONSUMER_POLL_TIMEOUT;
	}

	public ProcessorInfo<K, V> getProcessorInfo() {
		return processorInfo;
	}
}
