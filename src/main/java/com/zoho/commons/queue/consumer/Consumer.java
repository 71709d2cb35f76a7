/*
 * Base for queue consumers: fixes the worker count at construction and declares start and
 * shutdown.
 */
package com.zoho.commons.queue.consumer;

public abstract class Consumer<K, V> 
{
	protected final int threadCount;
	protected Consumer(int threadCount) 
	{
		this.threadCount = threadCount;
	}
	
	public abstract void start();
	
	public abstract void shutdown();
}
