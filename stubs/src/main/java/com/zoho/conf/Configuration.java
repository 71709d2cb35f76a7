package com.zoho.conf;

/**
 * Stand-in for the host's configuration: every value is a JVM system property.
 */
public class Configuration
{
	public static String getString(String key)
	{
		return System.getProperty(key);
	}

	public static boolean getBoolean(String key)
	{
		return Boolean.getBoolean(key);
	}

	public static Integer getInteger(String key)
	{
		return Integer.getInteger(key);
	}
}
