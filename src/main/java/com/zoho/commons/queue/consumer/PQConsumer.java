/*
 * Consumes a persistent queue topic with one ZQSimplifiedMessageListener per configured thread.
 * initListeners fills the listener array with PQMessageListener instances that all share the same
 * topic info. start hands each listener to ConsumerManager and shutdown closes each one, so
 * initListeners must be called before either.
 */
package com.zoho.commons.queue.consumer;

import com.zoho.commons.queue.PQTopicInfo;
import com.zoho.commons.queue.exception.ZCLQueueRuntimeException;
import com.zoho.queue.agent.consumer.ConsumerManager;
import com.zoho.queue.agent.consumer.ZQSimplifiedMessageListener;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PQConsumer<K, V> extends Consumer<K, V> {
	private static final Logger LOGGER = Logger.getLogger(PQConsumer.class.getName());

	private final ZQSimplifiedMessageListener[] simplifiedListeners;
	private final PQTopicInfo<K, V> pqTopicInfo;

	public PQConsumer(PQTopicInfo<K, V> pqTopicInfo) {
		super(pqTopicInfo.getConsumerInfo().getThreadCount());

		this.pqTopicInfo = pqTopicInfo;
		// The array is sized once from the consumer's thread count, and its slots stay null until
		// initListeners runs.
		this.simplifiedListeners = new ZQSimplifiedMessageListener[threadCount];
	}

	public void initListeners() {
		try {
			for (int i = 0; i < threadCount; i++) {
				simplifiedListeners[i] = new PQMessageListener<>(pqTopicInfo);
			}
			LOGGER.log(Level.SEVERE, "[ZCL-Queue] Consumers has been initialized for topic {0}. Consumer Count = {1}",
					new Object[] { pqTopicInfo.getName(), threadCount });
		} catch (Exception ex) {
			// A listener constructor that throws stops the loop and leaves the later slots null;
			// the error is rethrown as CANNOT_INITIALIZE_CONSUMER.
			LOGGER.log(Level.SEVERE, "[ZCL-Queue] Consumers has not been initialized for topic " + pqTopicInfo.getName(), ex);
			throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.CANNOT_INITIALIZE_CONSUMER,
					"[ZCL-Queue] Consumers has not been initialized for topic " + pqTopicInfo.getName(), ex);
		}
	}

	@Override
	public void start() {
		for (ZQSimplifiedMessageListener simplifiedListener : simplifiedListeners) {
			ConsumerManager.startSimplifiedMessageListener(simplifiedListener);
		}

		LOGGER.log(Level.SEVERE, "[ZCL-Queue] Consumers has been started for ZQueue topic {0}. Consumer Count = {1}",
				new Object[] { pqTopicInfo.getName(), threadCount });
	}

	@Override
	public void shutdown() {
		for (ZQSimplifiedMessageListener simplifiedListener : simplifiedListeners) {
			// close on a PQMessageListener also logs the topic it closed.
			simplifiedListener.close();
		}

		LOGGER.log(Level.SEVERE, "[ZCL-Queue] Consumers has been shutdown for topic {0}. Consumer Count = {1}",
				new Object[] { pqTopicInfo.getName(), threadCount });
	}
}
