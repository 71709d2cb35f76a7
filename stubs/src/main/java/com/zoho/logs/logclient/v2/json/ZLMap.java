package com.zoho.logs.logclient.v2.json;

import java.util.LinkedHashMap;

/** Stand-in for the log client's log entry: field name to value. */
public class ZLMap extends LinkedHashMap<String, Object>
{
}
