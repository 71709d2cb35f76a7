/*
 * Holds one topic's fixed name and its consumer and producer, which this class never assigns and
 * leaves to subclasses; the fields are volatile so a write on one thread is seen by others, and
 * either may stay null.
 */
package com.zoho.commons.queue;

import com.zoho.commons.queue.consumer.Consumer;
import com.zoho.commons.queue.producer.Producer;

public abstract class TopicInfo<K, V> {

    private final String name;
    protected volatile Consumer<K,V> consumer;
    protected volatile Producer<K,V> producer;

    public TopicInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Consumer<K,V> getConsumer() {
        return consumer;
    }

    public Producer<K,V> getProducer() {
        return producer;
    }

    public abstract QueueConfig.QueueType getQueueType();

}
