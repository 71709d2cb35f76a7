package com.zoho.queue.agent.producer;

import com.zoho.queue.agent.error.ZQAgentException;
import com.zoho.queue.shaded.common.kafka.security.util.Error;
import org.apache.kafka.clients.producer.Callback;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;

/**
 * Stand-in for the queue service client's producer callback: sorts a send's outcome into one of six calls.
 */
public abstract class ZQSimplifiedAbstractCallBack implements Callback
{
	protected final ProducerRecord<byte[], byte[]> producRecord;

	protected ZQSimplifiedAbstractCallBack(ZQSimplifiedKafkaProducer<byte[], byte[]> producer, ProducerRecord<byte[], byte[]> record)
	{
		this.producRecord = record;
	}

	public abstract void onSuccessFullComplete(RecordMetadata recordMetadata);

	public abstract void retryAfterSomeTime(RecordMetadata recordMetadata);

	public abstract void onInvalidZQConfiguration(RecordMetadata recordMetadata, Error error);

	public abstract void onPermissionError(RecordMetadata recordMetadata);

	public abstract void onUnhandledZQError(RecordMetadata recordMetadata, Error error);

	public abstract void onNonZQError(RecordMetadata recordMetadata, Exception exception);

	@Override
	public void onCompletion(RecordMetadata metadata, Exception exception)
	{
		if (exception == null)
		{
			onSuccessFullComplete(metadata);
		}
		else if (!(exception instanceof ZQAgentException))
		{
			onNonZQError(metadata, exception);
		}
		else
		{
			Error error = ((ZQAgentException) exception).getError();
			switch (error.type())
			{
				case RETRIABLE -> retryAfterSomeTime(metadata);
				case CONFIGURATION -> onInvalidZQConfiguration(metadata, error);
				case PERMISSION -> onPermissionError(metadata);
				default -> onUnhandledZQError(metadata, error);
			}
		}
	}
}
