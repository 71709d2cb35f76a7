package com.zoho.zos.commons.entity.object;

import com.zoho.zos.commons.entity.bucket.ZOSBucket;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;

/** Stand-in for the object-storage SDK's object entity: one version of a key, with its content when read and the stream to write it when created. */
public class ZOSObject
{
	private final ZOSBucket bucket;
	private final long id;
	private final String key;
	private final String version;
	private final String objectUserMetadata;
	private final Timestamp createdAt;
	private final Long contentLength;
	private InputStream objectContent;
	private OutputStream objectData;

	public ZOSObject(ZOSBucket bucket, long id, String key, String version, String objectUserMetadata, Timestamp createdAt, Long contentLength)
	{
		this.bucket = bucket;
		this.id = id;
		this.key = key;
		this.version = version;
		this.objectUserMetadata = objectUserMetadata;
		this.createdAt = createdAt;
		this.contentLength = contentLength;
	}

	public ZOSBucket getBucket()
	{
		return bucket;
	}

	public long getId()
	{
		return id;
	}

	public String getKey()
	{
		return key;
	}

	public String getVersion()
	{
		return version;
	}

	public String getObjectUserMetadata()
	{
		return objectUserMetadata;
	}

	public Timestamp getCreatedAt()
	{
		return createdAt;
	}

	public Long getContentLength()
	{
		return contentLength;
	}

	public InputStream getObjectContent()
	{
		return objectContent;
	}

	public void setObjectContent(InputStream objectContent)
	{
		this.objectContent = objectContent;
	}

	public OutputStream getObjectData()
	{
		return objectData;
	}

	public void setObjectData(OutputStream objectData)
	{
		this.objectData = objectData;
	}
}
