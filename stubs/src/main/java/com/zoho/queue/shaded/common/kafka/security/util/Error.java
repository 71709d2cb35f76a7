package com.zoho.queue.shaded.common.kafka.security.util;

/**
 * Stand-in for the queue service client's error codes: each error has a kind (type) and a description.
 */
public enum Error
{
	STALE_AUTH_META(Type.RETRIABLE, "Authentication metadata of the service is stale"),
	BROKER_NOT_AVAILABLE(Type.RETRIABLE, "Queue broker is not available"),
	INVALID_CONFIGURATION(Type.CONFIGURATION, "Queue configuration is invalid"),
	PERMISSION_DENIED(Type.PERMISSION, "Service has no permission on the topic"),
	UNKNOWN_ERROR(Type.UNHANDLED, "Unhandled queue service error");

	public enum Type
	{
		RETRIABLE, CONFIGURATION, PERMISSION, UNHANDLED
	}

	private final Type type;
	private final String description;

	Error(Type type, String description)
	{
		this.type = type;
		this.description = description;
	}

	public Type type()
	{
		return type;
	}

	public String description()
	{
		return description;
	}
}
