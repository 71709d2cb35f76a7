package com.adventnet.taskengine.inmemory;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Stand-in for the host's in-memory task engine: named fixed thread pools with bounded queues. */
public class TaskExecutor
{
	private static final Map<String, ThreadPoolExecutor> EXECUTORS = new ConcurrentHashMap<>();

	public static void newFixedExecutor(String name, int threads, int queueSize, RejectedExecutionHandler handler)
	{
		EXECUTORS.put(name, new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(queueSize), handler));
	}

	public static ExecutorService getExecutor(String name)
	{
		return EXECUTORS.get(name);
	}
}
