/*
 * Runs ZQUEUE topics across two modules. work, pair and other have consumers, flaky has a
 * partitioner that fails its first construction, failing and failasync have a fallback, and direct
 * is a direct fallback topic. Recorder is both the consumer processor and the fallback handler,
 * reporting through PROCESSED and FALLBACKS. CountingPartitioner counts in ATTEMPTS each send that
 * reaches partitioning. startQueues sets two consumer servers, the consumer topics and partition
 * counts, builds the home, captures the QueueInitializer log, then initializes, starts consumers
 * and publishes the startup notification.
 */
package com.zoho.commons.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.mfw.message.Messenger;
import com.zoho.commons.TestHome;
import com.zoho.commons.protobuf.GeneratedMessageV3;
import com.zoho.commons.protobuf.Timestamp;
import com.zoho.commons.queue.consumer.Processor;
import com.zoho.commons.queue.exception.ZCLQueueException;
import com.zoho.commons.queue.exception.ZCLQueueRuntimeException;
import com.zoho.commons.queue.producer.PQFallback;
import com.zoho.commons.queue.producer.Producer;
import com.zoho.commons.util.ZCLProperties;
import com.zoho.queue.agent.error.ZQAgentException;
import com.zoho.queue.agent.producer.ZQSimplifiedKafkaProducer;
import com.zoho.queue.shaded.common.kafka.security.util.Error;
import com.zoho.queue.shaded.org.apache.kafka.clients.producer.internals.DefaultPartitioner;
import com.zoho.queue.shaded.org.apache.kafka.common.Cluster;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ZQueueTest
{
	/**
	 * Blocking queues let tests wait for records handled on consumer or fallback threads.
	 */
	static final BlockingQueue<String> PROCESSED = new LinkedBlockingQueue<>(), FALLBACKS = new LinkedBlockingQueue<>();
	static final AtomicInteger ATTEMPTS = new AtomicInteger();
	static final Logger INITIALIZER_LOG = Logger.getLogger(QueueInitializer.class.getName());
	static List<LogRecord> initializerRecords;

	public static class Recorder implements Processor<Object, Object>, PQFallback<Object, Object>
	{
		@Override
		public void process(Object key, Object value)
		{
			// The value is recorded before boom throws, so a failed record is still seen once.
			PROCESSED.add(key + "=" + value);
			if ("boom".equals(value))
			{
				throw new IllegalStateException("boom");
			}
		}

		@Override
		public void handleFallback(String topic, Object key, Object value)
		{
			FALLBACKS.add(topic + ":" + key + "=" + value);
		}
	}

	public static class CountingPartitioner extends DefaultPartitioner
	{
		@Override
		public int partition(String topic, Object key, byte[] keyBytes, Object value, byte[] valueBytes, Cluster cluster)
		{
			// Counts one attempt per partition call, which the retry test reads as the number of
			// send attempts.
			ATTEMPTS.incrementAndGet();
			return super.partition(topic, key, keyBytes, value, valueBytes, cluster);
		}
	}

	/** Fails its first construction, as a briefly unreachable broker fails a producer's set-up. */
	public static class FlakyPartitioner extends DefaultPartitioner
	{
		static final AtomicBoolean FAILED = new AtomicBoolean();

		public FlakyPartitioner()
		{
			if (FAILED.compareAndSet(false, true))
			{
				throw new IllegalStateException("broker unreachable");
			}
		}
	}

	/**
	 * Key and value classes are named without the java.lang. prefix, for example "Long". extra
	 * supplies topic-specific lines and must end in a newline.
	 */
	static String topic(String name, String key, String value, boolean sync, String extra)
	{
		return name + ".queue.type=ZQUEUE\n" + name + ".zqueue.service=svc\n" + name + ".key.class=java.lang." + key + "\n" + name + ".value.class=java.lang." + value
				+ "\n" + name + ".producer.synchronous.send=" + sync + "\n" + name + ".consumer.processor.class=" + Recorder.class.getName() + "\n" + extra;
	}

	@BeforeAll
	static void startQueues() throws Exception
	{
		System.setProperty("queue.zq.consumerServerCount", "2");
		System.setProperty("queue.zq.enableConsumerForTopics", "work,pair,other");
		// Partition counts for the consumer topics, keyed by service and topic name.
		System.setProperty("zq.partitions.svc_work", "3");
		System.setProperty("zq.partitions.svc_pair", "2");
		System.setProperty("zq.partitions.svc_other", "2");
		// Each use is prefixed with a topic name, producing lines such as
		// failing.producer.fallback.class=...
		String failing = ".producer.fallback.class=" + Recorder.class.getName() + "\n";
		// Failed sends wait 10, then 20, then 30 ms between retries.
		TestHome.create(Map.of("queue.zq.directFallbackTopics", "direct", "queue.zq.producerWaitTimesBeforeRetry", "10,20,30", "queue.startConsumersDelay", "100"),
				Map.of("conf/module.xml", "<modules><Module MODULENAME=\"x\"/><Module MODULENAME=\"y\"/></modules>", "conf/y/zcl-queue.properties",
						topic("other", "Long", "String", true, "other.consumer.group.name=g3\nother.consumer.processor.transaction.type=1\n")
								+ topic("flaky", "Long", "String", true, "flaky.producer.partition.class=" + FlakyPartitioner.class.getName() + "\n"), "conf/x/zcl-queue.properties",
						topic("work", "Long", "String", true, "work.consumer.group.name=g\nwork.consumer.processor.transaction.type=1\n")
								+ topic("pair", "String", "Long", false, "pair.consumer.group.name=g2\npair.consumer.processor.transaction.type=2\n")
								+ topic("failing", "Long", "String", true, "failing" + failing + "failing.producer.partition.class=" + CountingPartitioner.class.getName() + "\n")
								+ topic("failasync", "Long", "String", false, "failasync" + failing)
								+ topic("direct", "String", "String", true, "direct" + failing + "direct.producer.partition.class=" + CountingPartitioner.class.getName() + "\n")));
		TestHome.registerSupplier();
		// Captured before initialization, so the pool size messages it logs are kept.
		initializerRecords = QueueLogs.capture(INITIALIZER_LOG);
		ZCLProperties.initialize();
		QueueInitializer.initialize();
		QueueInitializer.startConsumers();
		Messenger.publish("startupNotification", "up");
	}

	@Test
	void producesAndConsumesThroughTheConfiguredTopics() throws Exception
	{
		Producer.<Long, String>getInstance("work").send(1L, "a");
		Producer.<Long, String>getInstance("work").send(2L, "b");
		Producer.<String, Long>getInstance("pair").send("k", 5L);
		// Sorted, because delivery order across topics and partitions is not fixed.
		assertEquals(List.of("1=a", "2=b", "k=5"), List.of(next(), next(), next()).stream().sorted().toList());
		// work expects 2 threads with 3 partitions, and pair expects 1 with 2 partitions, over two
		// consumer servers. The last pool size logged, 4, matches 2 + 1 + 1 with other's thread.
		assertEquals(2, ((PQTopicInfo<?, ?>) QueueConfig.getTopicInfo("work")).getConsumerInfo().getThreadCount());
		assertEquals(1, ((PQTopicInfo<?, ?>) QueueConfig.getTopicInfo("pair")).getConsumerInfo().getThreadCount());
		List<Object> poolSizes = initializerRecords.stream().filter(r -> r.getMessage().startsWith("[ZCL-Queue] Consumer Executor Pool Size")).map(r -> r.getParameters()[0]).toList();
		assertEquals(4, poolSizes.get(poolSizes.size() - 1));
	}

	@Test
	void aProducerWhoseInitializationFailedIsInitializedOnTheNextCall() throws Exception
	{
		// The first call fails because the partitioner throws. The failure is not kept, so the
		// next call builds the producer and sends.
		assertEquals(ZCLQueueRuntimeException.QueueErrorCode.CANNOT_INITIALIZE_PRODUCER, assertThrows(ZCLQueueRuntimeException.class, () -> Producer.getInstance("flaky")).getErrorCode());
		Producer.<Long, String>getInstance("flaky").send(1L, "again");
	}

	@Test
	void aFailedRecordIsLoggedCommittedAndNotRetried() throws Exception
	{
		// Counts earlier failures first, since other tests may already have logged some.
		int failed = Collections.frequency(QueueLogs.statuses("work"), "Failed");
		// Both records use key 3, so the test can expect them in send order.
		Producer.<Long, String>getInstance("work").send(3L, "boom");
		Producer.<Long, String>getInstance("work").send(3L, "after");
		assertEquals("3=boom", next());
		assertEquals("3=after", next());
		// Nothing more arrives within 1.5 s, so boom was committed rather than redelivered. The
		// log gains exactly one Failed entry.
		assertNull(PROCESSED.poll(1500, TimeUnit.MILLISECONDS));
		assertEquals(failed + 1, Collections.frequency(QueueLogs.statuses("work"), "Failed"));
	}

	@Test
	void failedSendsAreRetriedThenFallBackButPermissionErrorsThrow() throws Exception
	{
		try
		{
			// A broker-unavailable error is retried. 1 attempt plus 3 retries gives 4 partition
			// calls, and waits of 10 + 20 + 30 ms give at least 60 ms before the fallback.
			ZQSimplifiedKafkaProducer.sendFailure = new ZQAgentException(Error.BROKER_NOT_AVAILABLE, "down");
			ATTEMPTS.set(0);
			long start = System.currentTimeMillis();
			Producer.<Long, String>getInstance("failing").send(7L, "x");
			// A synchronous send has run the fallback by the time send returns, so no wait is
			// needed.
			assertEquals("failing:7=x", FALLBACKS.poll());
			assertEquals(4, ATTEMPTS.get());
			assertTrue(System.currentTimeMillis() - start >= 60);

			Producer.<Long, String>getInstance("failasync").send(8L, "y");
			// An asynchronous send reaches the fallback later, hence the wait.
			assertEquals("failasync:8=y", FALLBACKS.poll(10, TimeUnit.SECONDS));

			// A permission error is neither retried nor passed to the fallback: one attempt, then
			// PERMISSION_ERROR_IN_ZQUEUE.
			ZQSimplifiedKafkaProducer.sendFailure = new ZQAgentException(Error.PERMISSION_DENIED, "no");
			ATTEMPTS.set(0);
			ZCLQueueRuntimeException exception = assertThrows(ZCLQueueRuntimeException.class, () -> Producer.<Long, String>getInstance("failing").send(9L, "z"));
			assertEquals(ZCLQueueRuntimeException.QueueErrorCode.PERMISSION_ERROR_IN_ZQUEUE, exception.getErrorCode());
			assertEquals(1, ATTEMPTS.get());
			assertNull(FALLBACKS.poll());
		}
		finally
		{
			// Cleared in finally, so later tests send normally.
			ZQSimplifiedKafkaProducer.sendFailure = null;
		}
	}

	@Test
	void directFallbackTopicsNeverReachTheBroker() throws Exception
	{
		// Sends on direct go to the fallback without partitioning, and a keyless send arrives with
		// a null key.
		ATTEMPTS.set(0);
		Producer.<String, String>getInstance("direct").send("v");
		Producer.<String, String>getInstance("direct").send("k", "w");
		assertEquals(List.of("direct:null=v", "direct:k=w"), List.of(FALLBACKS.poll(), FALLBACKS.poll()));
		assertEquals(0, ATTEMPTS.get());
	}

	@Test
	void serializersAreChosenByClassAndReportFailures() throws Exception
	{
		// The serializer is chosen from the configured classes. A protobuf message class gets one
		// that round-trips the message.
		Serializer<Timestamp> protobuf = new PQTopicSerializer<>(Timestamp.class, Timestamp.class).getValueSerializer();
		Timestamp timestamp = Timestamp.newBuilder().setSeconds(1700000000L).setNanos(5).build();
		assertEquals(timestamp, protobuf.deserialize(protobuf.serialize(timestamp)));
		// A single invalid byte fails deserialization with the checked CANNOT_DESERIALIZE_MESSAGE.
		assertEquals(ZCLQueueException.QueueErrorCode.CANNOT_DESERIALIZE_MESSAGE, assertThrows(ZCLQueueException.class, () -> protobuf.deserialize(new byte[]{(byte) 0xFF})).getErrorCode());
		// GeneratedMessageV3 itself cannot get a serializer, and Integer is not an accepted key
		// class.
		assertEquals(ZCLQueueRuntimeException.QueueErrorCode.CANNOT_INITIALIZE_SERIALIZER, assertThrows(ZCLQueueRuntimeException.class, () -> new PQTopicSerializer<>(Long.class, GeneratedMessageV3.class)).getErrorCode());
		assertEquals(ZCLQueueRuntimeException.QueueErrorCode.INVALID_KEY_OR_VALUE_CLASS_CONFIGURED, assertThrows(ZCLQueueRuntimeException.class, () -> new PQTopicSerializer<>(Integer.class, String.class)).getErrorCode());
	}

	/**
	 * Returns null if nothing is processed within ten seconds, which then fails the caller's
	 * comparison.
	 */
	static String next() throws InterruptedException
	{
		return PROCESSED.poll(10, TimeUnit.SECONDS);
	}
}
