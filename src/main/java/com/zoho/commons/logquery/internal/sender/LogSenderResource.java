/*
 * Base for upload payloads: the target app id, log type and records are fixed at construction for
 * subclasses to encode. The list is kept as given, not copied.
 */
package com.zoho.commons.logquery.internal.sender;

import com.zoho.commons.logquery.data.LogRecord;

import java.util.List;

/**
 * The records to upload to one project's log type.
 */
public abstract class LogSenderResource
{
	protected final String appID;
	protected final String logType;
	protected final List<LogRecord> recordList;

	protected LogSenderResource(String appID, String logType, List<LogRecord> recordList)
	{
		this.appID = appID;
		this.logType = logType;
		this.recordList = recordList;
	}
}
