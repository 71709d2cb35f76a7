/*
 * Read-only view of a stored object: its key, current version, metadata and creation time, plus
 * version queries.
 */
package com.zoho.commons.file.stratus;

import com.zoho.zos.sdk.application.exception.ZOSException;

import java.sql.Timestamp;
import java.util.Iterator;

public interface ObjectInfo
{
	public long getObjectId();

	public String getObjectKey();

	public String getCurrentVersionId();

	public String getAdditionalMetaData();

	public Timestamp getCreatedAt();

	/**
	 * These two version queries declare the client's ZOSException, unlike the plain getters.
	 */
	public Iterator< VersionInfo > getAllVersionsInfo() throws ZOSException;

	public int getNumberOfVersions() throws ZOSException;

	public Long getContentLength();
}
