/*
 * Runs an in-memory queue for one topic on a fixed thread pool that TaskExecutor keeps under the
 * topic name. start creates that pool. consume hands each message to the InMemoryQMessageListener,
 * which finds the pool by its own topic name and submits the work. shutdown looks the pool up
 * again to stop it. start must therefore run before consume, and the listener's topic name has to
 * match this consumer's topic. Messages the pool refuses go to the inner rejection handler and are
 * logged there.
 */
package com.zoho.commons.queue.consumer;

import com.adventnet.taskengine.inmemory.TaskExecutor;
import com.zoho.commons.queue.QueueConfig;
import com.zoho.commons.queue.exception.ZCLQueueException;
import com.zoho.commons.queue.exception.ZCLQueueRuntimeException;
import com.zoho.logs.logclient.LogClientThreadLocal;
import com.zoho.logs.logclient.v2.json.ZLMap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InMemoryQConsumer<K, V> extends Consumer<K, V> 
{
	private static final Logger LOGGER = Logger.getLogger(InMemoryQConsumer.class.getName());
	
	private final String topic;
	private final int queueSize;
	private final InMemoryQMessageListener<K, V> inMemoryQMessageListener;
	
	public InMemoryQConsumer(String topic, int threadPoolSize, int queueSize, InMemoryQMessageListener<K, V> inMemoryQMessageListener) 
	{
		super(threadPoolSize);
		this.topic = topic;
		this.queueSize = queueSize;
		this.inMemoryQMessageListener = inMemoryQMessageListener;
	}
	
	@Override
	public void start() 
	{
		try
		{
			// threadCount comes from the threadPoolSize argument, and the handler built here is
			// given to the pool for tasks it refuses.
			TaskExecutor.newFixedExecutor(topic,  threadCount, queueSize, new InMemoryQRejectionHandler(topic));
			LOGGER.log(Level.SEVERE, "[ZCL-Queue] Consumers have been started for InMemoryQueue topic {0}. Consumer Count = {1}", new Object[] {topic, threadCount});
		} 
		catch (Exception ex) 
		{
			LOGGER.log(Level.SEVERE, "[ZCL-Queue] Exception occurred while creating a new task executor for topic " + topic, ex);
			Map<String, Object> map = new HashMap<>();
			map.put("TOPIC", topic);
			
			// Any failure to create the pool ends start with an unchecked exception that carries
			// the topic.
			throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.CANNOT_CREATE_TASK_EXECUTOR, "Exception occurred while creating a new task executor", map, ex);
		}
	}
	
	@Override
	public void shutdown() 
	{
		// A consumer whose start never ran has no executor to shut down.
		ExecutorService executor = TaskExecutor.getExecutor(topic);
		if (executor != null)
		{
			executor.shutdown();
		}
	}

	public void consume(K key, V message) throws ZCLQueueException 
	{
		// InMemory Message Consumption
		inMemoryQMessageListener.submitMessage(key, message);
	}

	private class InMemoryQRejectionHandler implements RejectedExecutionHandler
	{
		private final String topic;

		public InMemoryQRejectionHandler(String topic) 
		{
			this.topic = topic;
		}

		/**
		 * The handler returns without throwing, so the submitter sees no exception and the refused
		 * message is dropped. The only trace is this REJECTED entry, opened with start and closed
		 * with complete in the same way as a processed message.
		 */
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) 
		{
			QLogsListener.start();
			LOGGER.log(Level.SEVERE, "[ZCL-Queue] Rejected message :: topic : {0}", topic);
			// Log details
			ZLMap map = new ZLMap();
			map.put(QLogsListener.Fields.REQUEST_ID, LogClientThreadLocal.getRequestID());
			map.put(QLogsListener.Fields.QUEUE_TYPE, QueueConfig.QueueType.IN_MEMORY_QUEUE.name());
			map.put(QLogsListener.Fields.TOPIC, topic);
			map.put(QLogsListener.Fields.STATUS, QLogsListener.MessageStatus.REJECTED.getValue());
			QLogsListener.complete(map);
		}
	}
}
