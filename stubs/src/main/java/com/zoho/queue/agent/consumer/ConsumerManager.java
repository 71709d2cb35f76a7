package com.zoho.queue.agent.consumer;

/**
 * Stand-in for the queue service client's consumer runner: a shared pool whose threads run the listeners' poll loops.
 */
public class ConsumerManager
{
	public static void setSimplifiedConsumerExecutorPoolSize(int poolSize)
	{
		throw new UnsupportedOperationException("pending");
	}

	public static void startSimplifiedMessageListener(ZQSimplifiedMessageListener listener)
	{
		throw new UnsupportedOperationException("pending");
	}
}
