/*
 * Runs an application Processor for one message and turns any exception it throws into a
 * ZCLQueueException with APPLICATION_SPECIFIC_ERROR, keeping the original as the cause.
 */
package com.zoho.commons.queue.consumer;

import com.zoho.commons.queue.exception.ZCLQueueException;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class ConsumerProcessorBeanImpl<K, V> implements ConsumerProcessorBean<K, V> 
{
	private static final Logger LOGGER = Logger.getLogger(ConsumerProcessorBeanImpl.class.getName());
	
	@Override
	public void process(Processor<K, V> consumerProcessor, K key, V message) throws ZCLQueueException 
	{	
		try 
		{
			consumerProcessor.process(key, message);
		} 
		catch (Exception e) 
		{
			// The processor class, key and message go into the error parameters, so the failing
			// message can be identified from the exception alone.
			Map<String, Object> errorParams = new HashMap<>();
			errorParams.put("Processor", consumerProcessor.getClass().getName());
			errorParams.put("Key", key);
			errorParams.put("Value", message);
			
			throw new ZCLQueueException(ZCLQueueException.QueueErrorCode.APPLICATION_SPECIFIC_ERROR, "[ZCL-Queue] Exception occurred while processing application logic of message ", errorParams, e);
		}
	}
}
