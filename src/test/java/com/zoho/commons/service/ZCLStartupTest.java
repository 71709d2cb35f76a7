/*
 * Starts the service against a temporary home holding one in-memory topic, jobs, whose consumer is
 * Recorder, and checks when consumers begin and end. The home also sets the consumer start delay
 * to 10 and maps the app's shard to cluster default, db 3. The test expects sends to fail until
 * the startupNotification message is published. After that, a jobs executor should appear and
 * messages should reach Recorder. Once stop has run, sends should be logged as Rejected without
 * being processed.
 */
package com.zoho.commons.service;

import static com.zoho.commons.queue.QueueLogs.await;
import static com.zoho.commons.queue.QueueLogs.entries;
import static com.zoho.commons.queue.QueueLogs.statuses;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.adventnet.mfw.message.Messenger;
import com.adventnet.taskengine.inmemory.TaskExecutor;
import com.zoho.commons.TestHome;
import com.zoho.commons.cache.redis.RedisConnectionHandler;
import com.zoho.commons.cache.redis.ZCLJedis;
import com.zoho.commons.cache.shards.redis.RedisShard;
import com.zoho.commons.queue.QueueLogs;
import com.zoho.commons.queue.consumer.Processor;
import com.zoho.commons.queue.exception.ZCLQueueException;
import com.zoho.commons.queue.producer.Producer;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ZCLStartupTest
{
	/**
	 * A thread-safe list, since the consumer may add to it from a thread other than the test's.
	 */
	static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

	public static class Recorder implements Processor<String, String>
	{
		@Override
		public void process(String key, String message)
		{
			RECEIVED.add(key + "=" + message);
		}
	}

	@BeforeAll
	static void home() throws Exception
	{
		Path home = TestHome.create(Map.of("queue.startConsumersDelay", "10"), Map.of(
				"conf/module.xml", "<modules><Module MODULENAME=\"app\"/></modules>",
				"conf/app/zcl-queue.properties", QueueLogs.inMemoryTopic("jobs", Recorder.class, 1, 5, 2),
				"conf/app/zcl-shards.properties", "app.cluster.ip=default\napp.db.num=3\n"));
		System.setProperty("zlogs.dir", home.resolve("zlogs").toString());
	}

	@Test
	void consumersStartOnTheHostsNotificationAndStopWithTheService() throws Exception
	{
		ZCLStartup startup = new ZCLStartup();
		startup.create(null);
		startup.start();
		Producer<String, String> producer = Producer.getInstance("jobs");
		// Before the startup notification, send is refused with ZCLQueueException.
		assertThrows(ZCLQueueException.class, () -> producer.send("early"));
		// After start, Redis for shard default, db 3, as configured in zcl-shards.properties, must
		// already answer.
		try (ZCLJedis redis = RedisConnectionHandler.getRedisConnection(new RedisShard("default", 3)))
		{
			assertEquals("PONG", redis.ping());
		}

		Messenger.publish("startupNotification", null);
		// Consumers start only after the notification, so the test polls until the jobs executor
		// exists.
		await(() -> TaskExecutor.getExecutor("jobs") != null);
		producer.send("k", "one");
		// Waits for the processed message's log entry before reading RECEIVED.
		await(() -> entries("jobs").size() == 1);
		assertEquals(List.of("k=one"), RECEIVED);

		startup.stop();
		// After stop, send does not throw. The message is logged as Rejected, and RECEIVED stays
		// unchanged.
		producer.send("late");
		assertEquals(List.of("Success", "Rejected"), statuses("jobs"));
		assertEquals(List.of("k=one"), RECEIVED);
	}
}
