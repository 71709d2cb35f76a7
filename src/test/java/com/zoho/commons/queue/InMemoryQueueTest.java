/*
 * Runs in-memory queue topics in a test home with modules a and b. echo has one consumer thread
 * and room for five messages. narrow has one thread, room for one, and a processor that waits on
 * GATE. idle never starts a consumer. Consumers start once per class through QueueConfig, each
 * processed message is added to RECEIVED as key=message, and each handled message is logged as a
 * JSON line that the tests read through QueueLogs. Tests share RECEIVED, so each filters on the n=
 * prefix the narrow test uses.
 */
package com.zoho.commons.queue;

import static com.zoho.commons.queue.QueueLogs.await;
import static com.zoho.commons.queue.QueueLogs.entries;
import static com.zoho.commons.queue.QueueLogs.inMemoryTopic;
import static com.zoho.commons.queue.QueueLogs.statuses;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.commons.TestHome;
import com.zoho.commons.queue.consumer.Processor;
import com.zoho.commons.queue.exception.ZCLQueueRuntimeException;
import com.zoho.commons.queue.exception.ZCLQueueRuntimeException.QueueErrorCode;
import com.zoho.commons.queue.producer.Producer;
import com.zoho.commons.util.ZCLProperties;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class InMemoryQueueTest
{
	static final List<String> RECEIVED = new CopyOnWriteArrayList<>();
	/**
	 * A one-shot latch: once it is counted down, Gated no longer waits.
	 */
	static final CountDownLatch GATE = new CountDownLatch(1);
	static Path home;

	public static class Recorder implements Processor<String, String>
	{
		@Override
		public void process(String key, String message)
		{
			// A message of exactly bad fails processing. The log records it as Failed, and it
			// never reaches RECEIVED.
			if (message.equals("bad"))
			{
				throw new IllegalStateException(message);
			}
			RECEIVED.add(key + "=" + message);
		}
	}

	public static class Gated extends Recorder
	{
		@Override
		public void process(String key, String message)
		{
			try
			{
				GATE.await();
			}
			catch (InterruptedException e)
			{
				throw new IllegalStateException(e);
			}
			super.process(key, message);
		}
	}

	@BeforeAll
	static void startTopics() throws Exception
	{
		home = TestHome.create(Map.of(), Map.of(
				"conf/module.xml", "<modules><Module MODULENAME=\"a\"/><Module MODULENAME=\"b\"/></modules>",
				"conf/a/zcl-queue.properties", inMemoryTopic("echo", Recorder.class, 1, 5, 1) + inMemoryTopic("narrow", Gated.class, 1, 1, 2)
						+ "idle.queue.type=IN_MEMORY_QUEUE\nidle.consumer.processor.class=" + Recorder.class.getName() + "\n"));
		// The log directory is set before initialization, so entries() reads the same file the
		// queue writes.
		System.setProperty("zlogs.dir", home.resolve("zlogs").toString());
		ZCLProperties.initialize();
		QueueInitializer.initialize();
		QueueConfig.startConsumers();
	}

	@Test
	void sentMessagesAreProcessedOnTheTopicsPoolAndLogged() throws Exception
	{
		Producer<String, String> producer = Producer.getInstance("echo");
		// A send without a key arrives with a null key, recorded as null=v1.
		producer.send("v1");
		producer.send("bad");
		producer.send("k3", "v3");
		await(() -> entries("echo").size() == 3);
		assertEquals(List.of("null=v1", "k3=v3"), RECEIVED.stream().filter(r -> !r.startsWith("n=")).toList());
		assertEquals(List.of("Success", "Failed", "Success"), statuses("echo"));
		JSONObject entry = entries("echo").get(0);
		assertEquals(Recorder.class.getName(), entry.getString("_c_zc_classname"));
		// Each log entry names the processor class and carries a CPU time field.
		assertTrue(entry.has("_c_p_cputime"));
	}

	@Test
	void aFullQueueRejectsTheMessageAndLogsIt() throws Exception
	{
		Producer<String, String> producer = Producer.getInstance("narrow");
		// The single thread holds the first message at GATE and the second fills the one-slot
		// queue. So the third is rejected and logged at once.
		producer.send("n", "1");
		producer.send("n", "2");
		producer.send("n", "3");
		assertEquals(List.of("Rejected"), statuses("narrow"));
		GATE.countDown();
		await(() -> entries("narrow").size() == 3);
		// After GATE opens, the two held messages succeed, giving three entries in all.
		assertEquals(Set.of("Rejected", "Success"), Set.copyOf(statuses("narrow")));
		assertEquals(List.of("n=1", "n=2"), RECEIVED.stream().filter(r -> r.startsWith("n=")).toList());
	}

	@Test
	void topicsWithoutStartedConsumersAndDuplicateTopicsAreRefused() throws Exception
	{
		// idle has no consumer start, so a producer for it is refused.
		assertEquals(QueueErrorCode.NO_SUCH_TOPIC_CONFIGURED,
				assertThrows(ZCLQueueRuntimeException.class, () -> Producer.getInstance("idle")).getErrorCode());
		// Giving module b its own echo topic makes a repeated initialization fail with
		// TOPIC_ALREADY_EXISTS. The file stays in the home for the rest of the run.
		Files.writeString(Files.createDirectories(home.resolve("conf/b")).resolve("zcl-queue.properties"), inMemoryTopic("echo", Recorder.class, 1, 1, 1));
		assertEquals(QueueErrorCode.TOPIC_ALREADY_EXISTS, assertThrows(ZCLQueueRuntimeException.class, QueueInitializer::initialize).getErrorCode());
	}
}
