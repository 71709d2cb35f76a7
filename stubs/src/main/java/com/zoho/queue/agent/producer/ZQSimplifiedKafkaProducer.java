package com.zoho.queue.agent.producer;

import com.zoho.queue.agent.BrokerTopic;
import com.zoho.queue.agent.error.ZQAgentException;
import com.zoho.queue.shaded.common.kafka.security.util.Error;
import org.apache.kafka.clients.producer.Callback;
import org.apache.kafka.clients.producer.Partitioner;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.apache.kafka.common.TopicPartition;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the queue service client's pooled producer: appends records to the in-memory broker and completes their callbacks.
 */
public class ZQSimplifiedKafkaProducer<K, V>
{
	/** When set (by a test), every send completes with this exception instead of reaching the broker. */
	public static volatile Exception sendFailure;

	private final Partitioner partitioner;
	private final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "zq-producer-sender");
		thread.setDaemon(true);
		return thread;
	});

	ZQSimplifiedKafkaProducer(ZQProducerConfig zqProducerConfig) throws ZQAgentException
	{
		try
		{
			partitioner = zqProducerConfig.getPartitionerClass().getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException exception)
		{
			throw new ZQAgentException(Error.INVALID_CONFIGURATION, "Cannot create partitioner " + zqProducerConfig.getPartitionerClass() + " : " + exception);
		}
		Map<String, Object> config = zqProducerConfig.getKafkaProducerConfig();
		partitioner.configure(config != null ? config : Map.of());
	}

	public void send(ProducerRecord<K, V> record, Callback callback)
	{
		BrokerTopic topic = BrokerTopic.get(record.topic());
		byte[] key = (byte[]) record.key(), value = (byte[]) record.value();
		int partition = partitioner.partition(record.topic(), key, key, value, value, topic.getCluster());
		sender.execute(() -> {
			Exception failure = sendFailure;
			callback.onCompletion(failure != null ? new RecordMetadata(new TopicPartition(record.topic(), partition), -1, -1, -1, -1, -1) : topic.append(partition, key, value), failure);
		});
	}

	public void flush()
	{
		CompletableFuture.runAsync(() -> { }, sender).join();
	}
}
