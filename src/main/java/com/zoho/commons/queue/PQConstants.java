/*
 * Holds queue constants and configuration read once at class load: the producer retry count and
 * per-retry delays, the direct-fallback topics, the consumer-enabled topics, the consumer server
 * count, and the producer and consumer lifecycle states.
 */
package com.zoho.commons.queue;

import com.zoho.commons.util.ZCLProperties;
import com.zoho.conf.Configuration;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PQConstants 
{
	public static final String TOPIC_PARTITIONS_COUNT="totalNumberOfPartitions";
	public static final int DEFAULT_PRODUCER_POOL_CORE_SIZE = 5, DEFAULT_PRODUCER_POOL_MAX_SIZE = 5;
	public static final int MAX_PRODUCER_RETRIES_COUNT = ZCLProperties.getInt("queue.zq.producerMaxRetriesCount");
	public static final long PRODUCER_RETRY_DELAY_IN_MILLIS[] ;
	/**
	 * Parses the comma-separated delay list, keeping only the first MAX_PRODUCER_RETRIES_COUNT
	 * entries; e.g. "100,200,400" with a count of 2 gives [100, 200]. Fewer entries than the
	 * count, or entries with spaces such as " 200", throw and fail class initialization.
	 */
	static
	{
		// read retry time interval in milliseconds
		String producerWaitTimesBeforeRetry = ZCLProperties.getString("queue.zq.producerWaitTimesBeforeRetry");
		String producerWaitTimesArray[] = producerWaitTimesBeforeRetry.split(",");
		long producerRetryDelaysInMills[] = new long[MAX_PRODUCER_RETRIES_COUNT];
		for(int i=0; i < MAX_PRODUCER_RETRIES_COUNT; i++)
		{
			producerRetryDelaysInMills[i] = Long.parseLong(producerWaitTimesArray[i]);
		}
		PRODUCER_RETRY_DELAY_IN_MILLIS = producerRetryDelaysInMills;
	}
	
	public static final Set<String> DIRECT_FALLBACK_TOPICS;
	
	/**
	 * A missing property leaves the set empty; entries are not trimmed, so "a, b" stores " b".
	 */
	static 
	{
		DIRECT_FALLBACK_TOPICS = new HashSet<>();
		String directFallbackTopics = ZCLProperties.getString("queue.zq.directFallbackTopics");
		if(directFallbackTopics != null) 
		{
			DIRECT_FALLBACK_TOPICS.addAll(Arrays.asList(directFallbackTopics.split(",")));
		}
	}
	
	public static final long DEFAULT_CONSUMER_POLL_TIMEOUT = 1000, CONSUMER_PROCESSING_THRESHOLD_TIME = 5000;
	
	public static final Set<String> CONSUMER_ENABLED_TOPICS;
	public static final Integer QUEUE_CONSUMER_SERVER_COUNT;
	
	/**
	 * Read from Configuration rather than ZCLProperties; the same split rules apply to the topic
	 * list.
	 */
	static
	{
		CONSUMER_ENABLED_TOPICS = new HashSet<>();
		String consumerEnabledTopics =  Configuration.getString("queue.zq.enableConsumerForTopics");
		if(consumerEnabledTopics != null)
		{
			CONSUMER_ENABLED_TOPICS.addAll(Arrays.asList(consumerEnabledTopics.split(",")));
		}
		
		QUEUE_CONSUMER_SERVER_COUNT =  Configuration.getInteger("queue.zq.consumerServerCount");
	}
	
	/**
	 * NEW after create, INITIALIZED after a successful init, and FAILURE when producer
	 * initialization throws.
	 */
	public static enum State 
	{
		NEW, INITIALIZED, FAILURE
	}
	
	public static class Strings 
	{
		public static final String BLANK_SPACE = " ";
		public static final String LESS_THAN = "<";
		public static final String GREATER_THAN = ">";
	}
}
