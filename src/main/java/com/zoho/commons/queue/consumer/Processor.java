package com.zoho.commons.queue.consumer;

/**
 * Application callback. In memory, every pool thread shares one instance, so process may run
 * concurrently.
 */
public interface Processor<K, V>
{
	/**
	 * Represents the data space of the message. Default is null.
	 * */
	default String getDataSpaceName(K key, V message) throws Exception
	{
		// Override this method to get the specific DataSpaceName based on the Message
		return null;
	}
	
	public void process(K key, V message) throws Exception;
}
