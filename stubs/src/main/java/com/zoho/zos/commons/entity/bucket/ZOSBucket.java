package com.zoho.zos.commons.entity.bucket;

/** Stand-in for the object-storage SDK's bucket entity. */
public class ZOSBucket
{
	private final String name;
	private final boolean versioned;
	private final boolean defaultEncryptionEnabled;
	private final String dataspaceId;

	public ZOSBucket(String name, boolean versioned, boolean defaultEncryptionEnabled, String dataspaceId)
	{
		this.name = name;
		this.versioned = versioned;
		this.defaultEncryptionEnabled = defaultEncryptionEnabled;
		this.dataspaceId = dataspaceId;
	}

	public String getName()
	{
		return name;
	}

	public boolean isVersioned()
	{
		return versioned;
	}

	public boolean isDefaultEncryptionEnabled()
	{
		return defaultEncryptionEnabled;
	}

	public String getDataspaceId()
	{
		return dataspaceId;
	}
}
