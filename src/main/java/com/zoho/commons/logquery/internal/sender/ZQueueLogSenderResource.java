/*
 * Encodes an upload for the queue path: the key is a JSON object naming the app id and the log
 * type, and the records become a JSON array of their backing JSON objects.
 */
package com.zoho.commons.logquery.internal.sender;

import com.zoho.commons.logquery.data.LogRecord;
import com.zoho.commons.logquery.data.LogRecordImpl;
import com.zoho.commons.logquery.internal.LQConstants;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Records sent through the queue: the key names the project and log type, each message is one record.
 */
public class ZQueueLogSenderResource extends LogSenderResource
{
	public ZQueueLogSenderResource(String appID, String logType, List<LogRecord> recordList)
	{
		super(appID, logType, recordList);
	}

	public JSONObject getKeyAsJson()
	{
		JSONObject key = new JSONObject();
		key.put(LQConstants.LQApiParamKey.APP_ID.getKey(), appID);
		key.put(LQConstants.LQApiParamKey.LOG_TYPE.getKey(), logType);
		return key;
	}

	public JSONArray getRecordAsJsonArray()
	{
		JSONArray records = new JSONArray();
		for (LogRecord record : recordList)
		{
			// The cast requires every record to be a LogRecordImpl, as LogRecord.newInstance
			// returns; any other LogRecord implementation throws ClassCastException here.
			records.put(((LogRecordImpl) record).getJsonObject());
		}
		return records;
	}
}
