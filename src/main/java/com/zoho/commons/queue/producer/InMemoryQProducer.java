package com.zoho.commons.queue.producer;

import com.zoho.commons.queue.TopicInfo;
import com.zoho.commons.queue.consumer.InMemoryQConsumer;
import com.zoho.commons.queue.exception.ZCLQueueException;

/**
 * <h1>In memory Queue</h1>
 * <br> Producer for an in memory queue. Messages are handed directly to the consumer configured for the topic.
 */
public class InMemoryQProducer<K, V> extends Producer<K, V> {

    /**
     * The topic's consumer must be an InMemoryQConsumer, or send fails with a ClassCastException.
     * Delivery runs on the caller's thread, so exceptions from consume reach the caller.
     */
    public InMemoryQProducer(TopicInfo<K, V> topicInfo) {
        super(topicInfo);
    }

    /**
     * <h1>Send message</h1>
     * <br> This method is used to send a message to consumer without key
     *
     * @param message object to deliver.
     * @throws ZCLQueueException
     */
    public void send(V message) throws ZCLQueueException {
        // The consumer receives a null key.
        send(null, message);
    }

    /**
     * <h1>Send message</h1>
     * <br> This method is used to send a message to consumer with key.
     *
     * @param key     key of the message, passed on to the consumer.
     * @param message object to deliver.
     * @throws ZCLQueueException
     */
    public void send(K key, V message) throws ZCLQueueException {
        ((InMemoryQConsumer) topicInfo.getConsumer()).consume(key, message);
    }

}
