package com.zoho.queue.agent.consumer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the queue service client's consumer runner: a shared pool whose threads run the listeners' polls, one poll per task.
 */
public class ConsumerManager
{
	private static ExecutorService executor;

	public static void setSimplifiedConsumerExecutorPoolSize(int poolSize)
	{
		executor = Executors.newFixedThreadPool(poolSize);
	}

	public static void startSimplifiedMessageListener(ZQSimplifiedMessageListener listener)
	{
		if (listener.join())
		{
			executor.execute(() -> poll(listener));
		}
	}

	private static void poll(ZQSimplifiedMessageListener listener)
	{
		if (listener.poll())
		{
			executor.execute(() -> poll(listener));
		}
	}
}
