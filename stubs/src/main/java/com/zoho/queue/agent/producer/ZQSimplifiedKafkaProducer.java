package com.zoho.queue.agent.producer;

import org.apache.kafka.clients.producer.Callback;
import org.apache.kafka.clients.producer.ProducerRecord;

/**
 * Stand-in for the queue service client's pooled producer: appends records to the in-memory broker and completes their callbacks.
 */
public class ZQSimplifiedKafkaProducer<K, V>
{
	public void send(ProducerRecord<K, V> record, Callback callback)
	{
		throw new UnsupportedOperationException("pending");
	}

	public void flush()
	{
		throw new UnsupportedOperationException("pending");
	}
}
