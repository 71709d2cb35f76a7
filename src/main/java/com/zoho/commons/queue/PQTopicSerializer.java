/*
 * Chooses the key and value serializers from their classes once, at construction. Long, String and
 * protobuf message classes are supported, and any other class makes the constructor throw.
 */
package com.zoho.commons.queue;

import com.zoho.commons.protobuf.GeneratedMessageV3;
import com.zoho.commons.queue.exception.ZCLQueueRuntimeException;
import com.zoho.commons.queue.serializer.LongSerializer;
import com.zoho.commons.queue.serializer.ProtoBufSerializer;
import com.zoho.commons.queue.serializer.StringSerializer;

public class PQTopicSerializer<K, V> 
{
	private final Serializer<K> keySerializer;
	private final Serializer<V> valueSerializer;
	
	public PQTopicSerializer(Class<K> keyClass, Class<V> valueClass) 
	{
		this.keySerializer = getSerializer(keyClass);
		this.valueSerializer = getSerializer(valueClass);
	}
	
	/**
	 * Long and String must match exactly, while any subclass of GeneratedMessageV3 gets a
	 * ProtoBufSerializer; e.g. a Long key and String value give LongSerializer and
	 * StringSerializer. A null class passes the equals checks and throws NullPointerException in
	 * isAssignableFrom.
	 */
	@SuppressWarnings("unchecked")
	private Serializer getSerializer(Class<?> clazz) 
	{
		if(Long.class.equals(clazz))
		{
			return new LongSerializer();
		}
		else if(String.class.equals(clazz))
		{
			return new StringSerializer();
		}
		else if(GeneratedMessageV3.class.isAssignableFrom(clazz))
		{
			return new ProtoBufSerializer(clazz);
		}
		
		throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.INVALID_KEY_OR_VALUE_CLASS_CONFIGURED, "[ZCL-Queue] Class not supported as key or value in ZQueue :"+clazz.getName());
	}
	
	public Serializer<K> getKeySerializer()
	{
		return keySerializer;
	}
	
	public Serializer<V> getValueSerializer()
	{
		return valueSerializer;
	}
}
