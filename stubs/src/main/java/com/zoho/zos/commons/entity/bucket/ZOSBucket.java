package com.zoho.zos.commons.entity.bucket;

/** Stand-in for the object-storage SDK's bucket entity. */
public class ZOSBucket
{
	private final String name;
	private final boolean versioned;
	private final boolean defaultEncryptionEnabled;
	private final String dataspaceId;
	private final Long owner;

	public ZOSBucket(String name, boolean versioned, boolean defaultEncryptionEnabled, String dataspaceId, Long owner)
	{
		this.name = name;
		this.versioned = versioned;
		this.defaultEncryptionEnabled = defaultEncryptionEnabled;
		this.dataspaceId = dataspaceId;
		this.owner = owner;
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

	@Override
	public String toString()
	{
		return "ZOSBucket{name=" + name + ", versioned=" + versioned + ", defaultEncryptionEnabled=" + defaultEncryptionEnabled + ", dataspaceId=" + dataspaceId + ", owner=" + owner + "}";
	}
}
