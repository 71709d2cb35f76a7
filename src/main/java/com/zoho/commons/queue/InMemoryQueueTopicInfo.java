/*
 * Topic info for an in-process queue. The constructor wires a producer bound to this topic and a
 * consumer with the given thread count and queue size, whose listener runs the processor under the
 * given transaction type.
 */
package com.zoho.commons.queue;

import com.zoho.commons.db.rdbms.enums.TransactionType;
import com.zoho.commons.queue.consumer.InMemoryQConsumer;
import com.zoho.commons.queue.consumer.InMemoryQMessageListener;
import com.zoho.commons.queue.consumer.Processor;
import com.zoho.commons.queue.producer.InMemoryQProducer;

public class InMemoryQueueTopicInfo<K, V> extends TopicInfo<K, V>
{
    InMemoryQueueTopicInfo(String topicName, int threadCount, int queueSize, Processor<K, V> processor, TransactionType transactionType) 
    {
        super(topicName);
        // The producer receives this topic info, so it is reachable before the consumer is built.
        this.producer = new InMemoryQProducer<>(this);
        this.consumer = new InMemoryQConsumer<>(topicName, threadCount, queueSize, new InMemoryQMessageListener<>(transactionType, processor, topicName));
    }

    @Override
    public QueueConfig.QueueType getQueueType()
    {
        return QueueConfig.QueueType.IN_MEMORY_QUEUE;
    }
}
