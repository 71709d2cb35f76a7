/*
 * Checks that a consumer start that fails is retried queue.startConsumerRetryCount times, and that
 * the give-up message is logged. The topic nothreads has zero consumer threads, which the test
 * expects to make every start attempt fail.
 */
package com.zoho.commons.queue;

import static com.zoho.commons.queue.QueueLogs.await;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.adventnet.mfw.message.Messenger;
import com.zoho.commons.TestHome;
import com.zoho.commons.util.ZCLProperties;

import java.util.List;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class ConsumerStartRetryTest
{
	@Test
	void aFailingConsumerStartIsRetriedTheConfiguredNumberOfTimes() throws Exception
	{
		TestHome.create(Map.of("queue.startConsumersDelay", "10", "queue.startConsumerRetryCount", "2"), Map.of(
				"conf/module.xml", "<modules><Module MODULENAME=\"a\"/></modules>",
				"conf/a/zcl-queue.properties", QueueLogs.inMemoryTopic("nothreads", InMemoryQueueTest.Recorder.class, 0, 1, 1)));
		// Capturing begins before initialization, so no attempt's message is missed.
		List<LogRecord> records = QueueLogs.capture(Logger.getLogger(QueueConfig.class.getName()));
		ZCLProperties.initialize();
		QueueInitializer.initialize();
		QueueInitializer.startConsumers();
		// The start attempts run after the startup notification.
		Messenger.publish("startupNotification", null);
		await(() -> records.stream().anyMatch(r -> r.getMessage().equals("[ZCL-Queue] Consumer start attempt exceeded. Consumer starting failed")));
		// One first attempt plus the two configured retries gives three failure messages.
		assertEquals(3, records.stream().map(LogRecord::getMessage).filter(m -> m.startsWith("[ZCL-Queue] Exception while starting consumers")).count());
	}
}
