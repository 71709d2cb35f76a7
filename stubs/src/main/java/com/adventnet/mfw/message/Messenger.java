package com.adventnet.mfw.message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the host framework's messenger: in-process topics, publish delivers synchronously to every subscriber. */
public class Messenger
{
	private static final Map<String, List<MessageListener>> LISTENERS = new ConcurrentHashMap<>();

	public static void subscribe(String topic, MessageListener listener, Boolean option, Object extra)
	{
		LISTENERS.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(listener);
	}

	public static void publish(String topic, Object message)
	{
		for(MessageListener listener : LISTENERS.getOrDefault(topic, List.of()))
		{
			listener.onMessage(message);
		}
	}
}
