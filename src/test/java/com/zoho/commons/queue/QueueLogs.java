/*
 * Helpers shared by the queue tests: reading a topic's JSON lines from zclqueue.log, building
 * in-memory topic properties, capturing log records, and polling until a condition holds.
 */
package com.zoho.commons.queue;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.json.JSONObject;

/** Queue test helpers: a topic's entries in the zclqueue log under zlogs.dir, in-memory topic settings, captured log records, waiting. */
public final class QueueLogs
{
	private QueueLogs()
	{
	}

	/**
	 * Reads zclqueue.log under the zlogs.dir property and parses each line as one JSON object. It
	 * keeps the entries whose _c_zc_topic equals topic. A missing file gives an empty list, and
	 * zlogs.dir must be set.
	 */
	public static List<JSONObject> entries(String topic)
	{
		Path log = Paths.get(System.getProperty("zlogs.dir"), "zclqueue.log");
		try
		{
			return !Files.exists(log) ? List.of() : Files.readAllLines(log).stream().map(JSONObject::new)
					.filter(entry -> topic.equals(entry.optString("_c_zc_topic"))).toList();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Every entry must have a _c_zc_status, or getString throws.
	 */
	public static List<String> statuses(String topic)
	{
		return entries(topic).stream().map(entry -> entry.getString("_c_zc_status")).toList();
	}

	/**
	 * Each property line ends in a newline, so results can be concatenated. For example,
	 * inMemoryTopic("echo", Recorder.class, 1, 5, 1) yields lines setting
	 * echo.queue.type=IN_MEMORY_QUEUE, echo.consumer.start=true, the processor class, a thread
	 * count of 1, a queue size of 5 and a transaction type of 1.
	 */
	public static String inMemoryTopic(String topic, Class<?> processor, int threads, int queueSize, int transactionType)
	{
		return topic + ".queue.type=IN_MEMORY_QUEUE\n" + topic + ".consumer.start=true\n" + topic + ".consumer.processor.class=" + processor.getName()
				+ "\n" + topic + ".consumer.thread.count=" + threads + "\n" + topic + ".consumer.queue.size=" + queueSize
				+ "\n" + topic + ".consumer.processor.transaction.type=" + transactionType + "\n";
	}

	/** The records the logger publishes from now on (the caller keeps the logger referenced). */
	public static List<LogRecord> capture(Logger logger)
	{
		// Copy-on-write, because queue threads publish records while the test reads the list.
		List<LogRecord> records = new CopyOnWriteArrayList<>();
		logger.addHandler(new Handler()
		{
			@Override
			public void publish(LogRecord record)
			{
				records.add(record);
			}

			@Override
			public void flush()
			{
			}

			@Override
			public void close()
			{
			}
		});
		return records;
	}

	/**
	 * Checks up to 500 times, 10 ms apart (about five seconds). It then asserts once more, so a
	 * condition that is still false fails the test.
	 */
	public static void await(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}
}
