/*
 * Uploads a batch of log records as a multipart file to the upload-file endpoint. The parameters
 * carry the app id and log type and are signed. The entity is built by writing each record as one
 * JSON line to a temporary file, then attaching that file's stream as the "file" part.
 */
package com.zoho.commons.logquery.internal.sender;

import com.zoho.commons.logquery.data.LogRecord;
import com.zoho.commons.logquery.data.LogRecordImpl;
import com.zoho.commons.logquery.exception.LQException;
import com.zoho.commons.logquery.internal.LQConstants;
import com.zoho.commons.util.ZCLProperties;
import com.zoho.queue.shaded.org.apache.http.HttpEntity;
import com.zoho.queue.shaded.org.apache.http.entity.ContentType;
import com.zoho.queue.shaded.org.apache.http.entity.mime.HttpMultipartMode;
import com.zoho.queue.shaded.org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogSenderAsFile extends LogSenderResource implements HttpCaller 
{
	private static final String URL = "https://" + ZCLProperties.getString("log.query.domain")+ LQConstants.Endpoint.UPLOAD_FILE.getEndpoint();

	public LogSenderAsFile(String appID, String logType, List<LogRecord> recordList) 
	{
		super(appID, logType, recordList);
	}

	@Override
	public String getURL() 
	{
		return URL;
	}

	@Override
	public Map<String, String> getParams() throws LQException 
	{
		HashMap<String, String> params = new HashMap<>();
		params.put(LQConstants.LQApiParamKey.APP_ID.getKey(), appID);
		params.put(LQConstants.LQApiParamKey.LOG_TYPE.getKey(), logType);
		
		return addISCSignature(params);
	}

	@Override
	public Map<String, String> getHeaders() 
	{
		return null;
	}

	@Override
	public HttpEntity getEntity() throws IOException 
	{
		// The records go to a temporary file of this sender's own, uploaded under this name and
		// deleted once the entity has been written.
		String fileName = "logsFile.json";
		// Created in the default temp directory with a unique name; only the upload name below is
		// fixed.
		Path file = Files.createTempFile("logsFile", ".json");
		// Try-with-resources closes the writer before the file is reopened for reading, so every
		// line is flushed before the upload stream starts. Each record must be a LogRecordImpl or
		// the cast throws.
		try (PrintWriter out = new PrintWriter(new FileWriter(file.toFile()))) 
		{
			for (LogRecord record : this.recordList) 
			{
				LogRecordImpl rec = (LogRecordImpl) record;
				// One JSON object per line, separated by the platform line separator.
				out.println(rec.getJsonObject().toString());
			}
		} 

		// The stream is left open and handed to the entity; the file is removed when that stream
		// is closed.
		InputStream iStream = Files.newInputStream(file, StandardOpenOption.DELETE_ON_CLOSE);
		MultipartEntityBuilder mpeBuilder = MultipartEntityBuilder.create();
		mpeBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		// Part name "file", content type application/json and file name "logsFile.json"; three
		// records produce a three-line body.
		mpeBuilder.addBinaryBody("file", iStream, ContentType.create("application/json"), fileName);
		return mpeBuilder.build();
	}
}
