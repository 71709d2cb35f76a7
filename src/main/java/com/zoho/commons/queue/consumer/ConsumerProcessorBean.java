package com.zoho.commons.queue.consumer;

import com.zoho.commons.queue.exception.ZCLQueueException;

/**
 * Chosen per data space and transaction type to run one processor on one message.
 */
public interface ConsumerProcessorBean<K, V> 
{	
	
	/**
	 * Represents the process method for each processor.
	 * */
	public void process(Processor<K, V> consumerProcessor, K key, V message) throws ZCLQueueException; 
}
