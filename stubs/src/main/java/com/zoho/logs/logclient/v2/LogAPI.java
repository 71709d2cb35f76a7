package com.zoho.logs.logclient.v2;

import com.zoho.logs.logclient.v2.json.ZLMap;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/** Stand-in for the log client's API: appends each entry as one JSON line to <zlogs.dir>/<logType>.log. */
public class LogAPI
{
	public static synchronized void log(String logType, ZLMap map) throws IOException
	{
		Path dir = Paths.get(System.getProperty("zlogs.dir", Paths.get(System.getProperty("java.io.tmpdir"), "zlogs").toString()));
		Files.createDirectories(dir);
		Files.writeString(dir.resolve(logType + ".log"), new JSONObject(map) + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}
}
