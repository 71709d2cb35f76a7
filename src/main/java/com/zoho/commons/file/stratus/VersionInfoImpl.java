/*
 * Adapts the client's VersionSummary to VersionInfo; every getter passes straight through to it.
 */
package com.zoho.commons.file.stratus;

import com.zoho.zos.commons.entity.object.VersionSummary;

import java.sql.Timestamp;

class VersionInfoImpl implements VersionInfo
{
	private final VersionSummary encapsulatingVersionSummary;

	VersionInfoImpl( VersionSummary encapsulatingVersionSummary )
	{
		this.encapsulatingVersionSummary = encapsulatingVersionSummary;
	}

	@Override
	public String getVersionId()
	{
		return encapsulatingVersionSummary.getVersionId();
	}

	@Override
	public Long getContentLength()
	{
		return encapsulatingVersionSummary.getContentLength();
	}

	@Override
	public Timestamp getCreatedAt()
	{
		return encapsulatingVersionSummary.getCreatedAt();
	}

	@Override
	public String toString()
	{
		return "VersionInfoImpl{" +
				"encapsulatingVersionSummary=" + encapsulatingVersionSummary +
				'}';
	}
}
