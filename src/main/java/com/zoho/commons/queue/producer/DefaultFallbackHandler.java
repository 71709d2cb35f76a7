/*
 * Logs a failed Kafka send at SEVERE level with its topic, key and value; PQProducerInfo uses it
 * as the fallback when no fallback class is configured.
 */
package com.zoho.commons.queue.producer;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultFallbackHandler<K, V> implements PQFallback<K, V> {
    private static final Logger LOGGER = Logger.getLogger(DefaultFallbackHandler.class.getName());

    @Override
    public void handleFallback(String topic, K key, V value) {
        LOGGER.log(Level.SEVERE, "[ZCL-Queue] Failed to produce message to Kafka. Topic={0}, Key={1}, Value={2}", new Object[]{topic, key, value});
    }
}
