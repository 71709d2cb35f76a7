package com.zoho.zos.commons.entity.object;

import java.sql.Timestamp;

/** Stand-in for the object-storage SDK's summary of one version of a key. */
public class VersionSummary
{
	private final String versionId;
	private final Long contentLength;
	private final Timestamp createdAt;

	public VersionSummary(String versionId, Long contentLength, Timestamp createdAt)
	{
		this.versionId = versionId;
		this.contentLength = contentLength;
		this.createdAt = createdAt;
	}

	public String getVersionId()
	{
		return versionId;
	}

	public Long getContentLength()
	{
		return contentLength;
	}

	public Timestamp getCreatedAt()
	{
		return createdAt;
	}
}
