package com.zoho.commons.queue.producer;

import com.zoho.commons.queue.QueueConfig;
import com.zoho.commons.queue.TopicInfo;
import com.zoho.commons.queue.exception.ZCLQueueException;
import com.zoho.commons.queue.exception.ZCLQueueRuntimeException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <h1>Queue Producer</h1>
 * <br> This is used by producer to send the message to topic
 * <br>
 * <pre>
 * There are two methods to send message.
 *      1. Send message without key.
 *      2. Send message with key.
 * </pre>
 *
 * @see PQProducer
 * @see InMemoryQProducer
 */

public abstract class Producer<K, V> {

    private static final Logger LOGGER = Logger.getLogger(Producer.class.getName());
    /**
     * Fixed at construction; subclasses cast it to their own topic info type.
     */
    protected final TopicInfo<K, V> topicInfo;

    protected Producer(TopicInfo<K, V> topicInfo) {
        this.topicInfo = topicInfo;
    }

    /**
     * Looks up the topic on every call, so the producer returned is the one currently configured
     * for it. An unknown topic throws a runtime exception rather than returning null. Retries in
     * PQProducer rely on this lookup resolving to a PQProducer.
     */
    public static <K, V> Producer<K, V> getInstance(String topic) {
        TopicInfo<K, V> topicInfo = QueueConfig.getTopicInfo(topic);
        if (topicInfo != null) {
            return topicInfo.getProducer();
        }
        LOGGER.log(Level.SEVERE, "[ZCL-Queue] Unsupported operation, Consumer not available for topic {0}", topic);
        throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.NO_SUCH_TOPIC_CONFIGURED, "[ZCL-Queue] Unsupported operation, Consumer not available for topic " + topic);
    }

    /**
     * <h1>Send message</h1>
     * <br> This method is used to send a message to consumer without key
     *
     * @param message object to deliver.
     * @throws ZCLQueueException
     */
    public abstract void send(V message) throws ZCLQueueException;

    /**
     * <h1>Send message</h1>
     * <br> This method is used to send a message to consumer with key.
     *
     * @param key     key of the message.
     * @param message object to deliver.
     * @throws ZCLQueueException
     */
    public abstract void send(K key, V message) throws ZCLQueueException;

}
