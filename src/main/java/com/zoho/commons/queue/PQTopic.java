/*
 * Pairs the ZQTopic handle for a service and topic with their names, plus a serializer pair that
 * is set later.
 */
package com.zoho.commons.queue;

import com.zoho.queue.agent.ZQTopic;

import java.io.IOException;

public class PQTopic
{

	private final ZQTopic zqTopic;
	private final String serviceName;
	private final String topicName;
	/**
	 * Null until setPQTopicSerializer is called; PQTopicInfo's serializer getters dereference it.
	 */
	private PQTopicSerializer pqTopicSerializer;
	
	/**
	 * If the ZQTopic constructor throws IOException, no PQTopic is created.
	 */
	PQTopic(String serviceName, String topicName) throws IOException
	{
		zqTopic = new ZQTopic(serviceName, topicName);
		this.serviceName = serviceName;
		this.topicName = topicName;
	}

	public ZQTopic getZqTopic()
	{
		return zqTopic;
	}

	public String getTopicName() 
	{
		return topicName;
	}

	public String getServiceName()
	{
		return serviceName;
	}

	public PQTopicSerializer getPQTopicSerializer() {
		return pqTopicSerializer;
	}

	public void setPQTopicSerializer(PQTopicSerializer pqTopicSerializer) 
	{
		this.pqTopicSerializer = pqTopicSerializer;
	}
}
