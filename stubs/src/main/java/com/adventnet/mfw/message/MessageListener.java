package com.adventnet.mfw.message;

/** Stand-in for the host framework's message listener: called with each message published on a subscribed topic. */
@FunctionalInterface
public interface MessageListener
{
	void onMessage(Object message);
}
