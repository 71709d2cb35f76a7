/*
 * Static front for one process-wide resource-leak tracker: initialize stores a ResourceTrackerImpl
 * built from ZCLProperties flags, and the static open, close and leak-check calls forward to it
 * through getIfInitialized. The abstract underscore methods are what the implementation supplies.
 */
package com.zoho.commons.util;

import com.zoho.commons.Singleton;
import com.zoho.commons.SingletonEncapsulate;

import java.util.logging.Logger;

import zoho.internal.commons.util.ResourceTrackerImpl;

public abstract class ResourceTracker implements Singleton
{
	private static final Logger LOGGER = Logger.getLogger(ResourceTracker.class.getName());
	private static final SingletonEncapsulate<ResourceTracker> RESOURCE_TRACKER_INSTANCE = SingletonEncapsulate.newInstance();

	/**
	 * Initializes resource tracker to check for resource leaks
	 */
	public static void initialize()
	{
		// Both flags come from ZCLProperties, which ZCLStartup initializes just before this call;
		// a missing key parses as false.
		RESOURCE_TRACKER_INSTANCE.initialize(new ResourceTrackerImpl(ZCLProperties.getBoolean("throwResourceLeakException"),
				ZCLProperties.getBoolean("captureStackTraceForResource")));
	}

	public static void openResource(AutoCloseable autoCloseable)
	{
		RESOURCE_TRACKER_INSTANCE.getIfInitialized()._openResource(autoCloseable);
	}

	public static void closeResource(AutoCloseable autoCloseable)
	{
		RESOURCE_TRACKER_INSTANCE.getIfInitialized()._closeResource(autoCloseable);
	}

	public static void checkForLeak()
	{
		RESOURCE_TRACKER_INSTANCE.getIfInitialized()._checkForLeak();
	}

	public abstract void _openResource(AutoCloseable autoCloseable);

	public abstract void _closeResource(AutoCloseable autoCloseable);
	
	public abstract void _checkForLeak();
}
