package com.zoho.commons.queue.producer;

/**
 * <h1>Queue Fall Back</h1>
 * <br> This interface is used to handle failed messages
 * <br>
 * <pre>
 * 1. Log or alarm this information to take some action manually
 * 2. Transfer this to other resources for some action.
 * 3. Try in memory whether it may be possible
 * 4. Write to communication stream if it cannot delivered
 *     transferred to another system to take appropriate action.
 * </pre>
 */
public interface PQFallback<K, V> {

    /**
     * This method will be invoked if message cannot be delivered to the queue.
     *
     * @param topic of the failed message
     * @param key   of the failed message
     * @param value of the failed message
     */
    void handleFallback(String topic, K key, V value) throws Exception;
}
