package com.zoho.commons.queue.serializer;

import com.zoho.commons.protobuf.GeneratedMessageV3;
import com.zoho.commons.queue.Serializer;
import com.zoho.commons.queue.exception.ZCLQueueException;
import com.zoho.commons.queue.exception.ZCLQueueRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is used for serializing and de-serializing ProtoBuf entities
 *
 * @param <T> the type parameter
 */
public class ProtoBufSerializer<T extends GeneratedMessageV3> implements Serializer<T>
{
	/**
	 * Parameter type used to look up the static parseFrom(byte[]) on the message class.
	 */
	private static final Class<?> BYTE_ARRAY_CLASS;

	static
	{
		try
		{
			// This resolves to byte[].class. The static block turns the checked exception into a
			// RuntimeException, so a failure here fails class loading.
			BYTE_ARRAY_CLASS = Class.forName(byte[].class.getName());
		}
		catch (ClassNotFoundException e)
		{
			throw new RuntimeException("[ZCL-Queue] Exception occurred while initializing Byte Array Class", e);
		}
	}

	private final Class<T> serializerClass;
	private final Method serializerMethod;
	private final Method deSerializerMethod;

	/**
	 * Instantiates a new ProtoBufSerializer.
	 *
	 * @param serializerClass the class of object that will be operated on
	 * @throws ZCLQueueRuntimeException if reflection calls fails during initialization
	 */
	public ProtoBufSerializer(Class<T> serializerClass)
	{
		try
		{
			this.serializerClass = serializerClass;
			// Both methods are looked up once, here. A class without a public toByteArray() or
			// parseFrom(byte[]) fails at construction instead of on each message.
			this.serializerMethod = serializerClass.getMethod("toByteArray");
			this.deSerializerMethod = serializerClass.getMethod("parseFrom", BYTE_ARRAY_CLASS);
		}
		catch (Exception exception)
		{
			throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.CANNOT_INITIALIZE_SERIALIZER, "[ZCL-Queue] Exception occurred while initialising ProtoBufSerializer for class " + serializerClass.getName(), exception);
		}
	}

	/**
	 * Serialize.
	 *
	 * @param object the object to serialize
	 * @return the byte[]
	 * @throws ZCLQueueException if {@link Method} call fails while serializing
	 */
	@Override
	public byte[] serialize(T object) throws ZCLQueueException
	{
		try
		{
			// For InvocationTargetException, getCause() is the error thrown inside toByteArray
			// itself, and that is what gets attached.
			return (byte[]) serializerMethod.invoke(object);
		}
		catch (IllegalAccessException | InvocationTargetException exception)
		{
			Map<String, Object> errorInfo = new HashMap<>();
			errorInfo.put("CLASS", serializerClass.getName());
			errorInfo.put("OBJECT", object);
			throw new ZCLQueueException(ZCLQueueException.QueueErrorCode.CANNOT_SERIALIZE_MESSAGE, "[ZCL-Queue] Exception occurred while serializing message", errorInfo, exception.getCause());
		}
	}

	/**
	 * De-serialize.
	 *
	 * @param byteArray the byte[] that has to be de-serialized
	 * @return the de-serialized object
	 * @throws ZCLQueueException if {@link Method} call fails while de-serializing
	 */
	@Override
	public T deserialize(byte[] byteArray) throws ZCLQueueException
	{
		try
		{
			// parseFrom is static, so the receiver argument is ignored. The array is passed as the
			// one method argument. The cast to T is unchecked.
			return (T) deSerializerMethod.invoke(serializerClass, new Object[]
					{ byteArray });
		}
		catch (IllegalAccessException | InvocationTargetException exception)
		{
			Map<String, Object> errorInfo = new HashMap<>();
			errorInfo.put("CLASS", serializerClass.getName());
			// Every byte is written into the error info, so its size grows with the message.
			errorInfo.put("BYTE_ARRAY", Arrays.toString(byteArray));
			throw new ZCLQueueException(ZCLQueueException.QueueErrorCode.CANNOT_DESERIALIZE_MESSAGE, "[ZCL-Queue] Exception occurred while deserializing message", errorInfo, exception.getCause());
		}
	}
}
