/*
 * Read-only details of one stored version.
 */
package com.zoho.commons.file.stratus;

import java.sql.Timestamp;

public interface VersionInfo
{
	public String getVersionId();

	public Long getContentLength();

	public Timestamp getCreatedAt();
}
