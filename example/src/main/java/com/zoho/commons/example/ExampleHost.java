/*
 * Runs a full host lifecycle in one main method. It registers a service-info supplier and starts
 * ZCLStartup. It waits for the topic's in-memory executor, sends three messages through the
 * topic's Producer and blocks on a latch that GreetingProcessor counts down. It then stops and
 * destroys the startup and exits with the outcome.
 */
package com.zoho.commons.example;

import com.adventnet.mfw.message.Messenger;
import com.adventnet.taskengine.inmemory.TaskExecutor;
import com.zoho.commons.ServiceInfoSupplier;
import com.zoho.commons.queue.consumer.Processor;
import com.zoho.commons.queue.producer.Producer;
import com.zoho.commons.service.ZCLStartup;
import com.zoho.commons.util.ServiceInfoHolder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Plays the host application server: runs ZCLStartup, sends to the in-memory topic "greetings", stops. */
public class ExampleHost
{
	private static final String TOPIC = "greetings";
	/**
	 * The count of 3 matches the three sends in main; if the number of sends changes, this count
	 * must change with it, or await waits out its timeout or returns early.
	 */
	private static final CountDownLatch RECEIVED = new CountDownLatch(3);

	public static class GreetingProcessor implements Processor<String, String>
	{
		@Override
		public void process(String key, String message)
		{
			System.out.println("Processor received: key=" + key + ", message=" + message);
			// Runs on the consumer's thread; each call releases one of the three counts that main
			// waits on.
			RECEIVED.countDown();
		}
	}

	public static void main(String[] args) throws Exception
	{
		ServiceInfoHolder.registerSupplier(new ServiceInfoSupplier()
		{
			@Override
			public String getDataspaceName()
			{
				return "example";
			}

			@Override
			public String getIdForStratusBucketName()
			{
				return "example";
			}
		});
		ZCLStartup startup = new ZCLStartup();
		startup.create(null);
		startup.start();
		Messenger.publish("startupNotification", "started");
		// Polls every 100 ms, at most 100 times (about 10 seconds), until the topic has an
		// executor; if none appears, the loop ends and sending goes ahead anyway.
		for (int i = 0; i < 100 && TaskExecutor.getExecutor(TOPIC) == null; i++)
		{
			Thread.sleep(100);
		}
		Producer<String, String> producer = Producer.getInstance(TOPIC);
		producer.send("hello");
		producer.send("k2", "second message");
		producer.send("k3", "bye");
		// Returns false if fewer than three countDown calls arrive within 10 seconds; that value
		// picks both the printed line and the exit status.
		boolean received = RECEIVED.await(10, TimeUnit.SECONDS);
		startup.stop();
		startup.destroy();
		System.out.println(received ? "All 3 messages processed; stopped." : "Messages missing; stopped.");
		// end the JVM as a host does when it stops, with the outcome as the exit status
		System.exit(received ? 0 : 1);
	}
}
