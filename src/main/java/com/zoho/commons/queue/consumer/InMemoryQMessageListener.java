/*
 * Submits in-memory queue messages to the thread pool named by the topic and runs each one on a
 * worker. submitMessage wraps the key and value in a MessageProcessor task. The task asks the
 * Processor for a data-space name, gets a ConsumerProcessorBean from Util for that name and the
 * transaction type, and lets the bean run the Processor. Each run ends with one QLogsListener
 * entry marked SUCCESS or FAILED.
 */
package com.zoho.commons.queue.consumer;

import com.adventnet.taskengine.inmemory.TaskExecutor;
import com.zoho.commons.db.rdbms.enums.TransactionType;
import com.zoho.commons.queue.QueueConfig;
import com.zoho.commons.queue.exception.ZCLQueueException;
import com.zoho.logs.logclient.LogClientThreadLocal;
import com.zoho.logs.logclient.v2.json.ZLMap;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InMemoryQMessageListener<K, V> 
{
	private static final Logger LOGGER = Logger.getLogger(InMemoryQMessageListener.class.getName());

	private final TransactionType transactionType;
	private final Processor<K, V> consumerProcessor;
	private final String topicName;
	
	public InMemoryQMessageListener(TransactionType transactionType, Processor<K, V> consumerProcessor, String topicName) 
	{
		this.transactionType = transactionType;
		this.consumerProcessor = consumerProcessor;
	    this.topicName = topicName;
	}
	
	/**
	 * Looking up the pool or submitting to it may fail. Any such exception is logged and rethrown
	 * as CANNOT_SUBMIT_TASK_IN_EXECUTOR, with the topic and processor class as parameters.
	 */
	void submitMessage(K key, V value) throws ZCLQueueException 
	{
		try 
		{
			TaskExecutor.getExecutor(topicName).submit(new MessageProcessor(key, value));
		} 
		catch (Exception ex) 
		{
			LOGGER.log(Level.SEVERE, "[ZCL-Queue] Exception in submitting job : " + this.consumerProcessor.getClass().getName() + ", Topic : " + this.topicName, ex);
			Map<String, Object> map = new HashMap<> ();
			map.put("TOPIC", topicName);
			map.put("CONSUMER_PROCESSOR", consumerProcessor.getClass().getName());

			throw new ZCLQueueException(ZCLQueueException.QueueErrorCode.CANNOT_SUBMIT_TASK_IN_EXECUTOR, "[ZCL-Queue] Exception in submitting job ", map, ex);
		}
	}
	
	class MessageProcessor implements Runnable 
	{
		private final K key;
		private final V value;
		
		MessageProcessor(K key, V value) 
		{
			this.key = key;
			this.value = value;
		}

		public K getKey() 
		{
			return this.key;
		}

		public V getValue() 
		{
			return this.value;
		}

		@Override
		public void run() 
		{
			Long startTime = null, processingTime = null;
			QLogsListener.MessageStatus status = null;
			String dataSpaceName = null;
			try 
			{
				QLogsListener.start();
				startTime = System.currentTimeMillis();
				dataSpaceName = consumerProcessor.getDataSpaceName(key, value);
				ConsumerProcessorBean<K, V> cpb = Util.getConsumerProcessorBean(dataSpaceName, transactionType);
				cpb.process(consumerProcessor, key, value);
				status = QLogsListener.MessageStatus.SUCCESS;
			} 
			catch (Exception e) 
			{
				// Processing errors, including the ZCLQueueException from the bean, are logged and
				// not rethrown, so the worker thread goes on to its next task.
				status = QLogsListener.MessageStatus.FAILED;
				LOGGER.log(Level.SEVERE, "[ZCL-Queue] Exception in Processor execution :: Processor class : " + consumerProcessor.getClass().getName() + ", Topic : " + topicName, e);
			}
			finally
			{
				// Log details
				processingTime = System.currentTimeMillis() - startTime;
				// This runs on both paths, so every processed message is logged. For example, a
				// start at 1000 ms and a finish at 1250 ms give a TIME_TAKEN of 250.
				QLogsListener.complete(getLogDetails(dataSpaceName, startTime, processingTime, status.getValue()));
			}
		}
		
		private ZLMap getLogDetails(String dataSpaceName, Long startTime, Long processingTime, String status)
		{
			ZLMap map = new ZLMap();
			map.put(QLogsListener.Fields.REQUEST_ID, LogClientThreadLocal.getRequestID());
			map.put(QLogsListener.Fields.QUEUE_TYPE, QueueConfig.QueueType.IN_MEMORY_QUEUE.name());
			map.put(QLogsListener.Fields.CLASSNAME, consumerProcessor.getClass().getName());
			map.put(QLogsListener.Fields.START_TIME, startTime);
			map.put(QLogsListener.Fields.TIME_TAKEN, processingTime);

			// The scope is left out when the Processor keeps the default null data-space name or
			// fails before returning one.
			if(dataSpaceName != null)
			{
				map.put(QLogsListener.Fields.SCOPE_ID, dataSpaceName);
			}
			
			map.put(QLogsListener.Fields.TOPIC, topicName);
			map.put(QLogsListener.Fields.STATUS, status);
			
			return map;
		}
	}
}
