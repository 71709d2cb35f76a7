/*
 * Lifecycle hooks that bring up the shared library in order. create loads properties first,
 * because the resource tracker and the default listener names read them, then sets up queues and
 * shards; start initializes caches and starts queue consumers; stop shuts consumers down.
 */
package com.zoho.commons.service;

import com.adventnet.mfw.service.Service;
import com.adventnet.persistence.DataObject;
import com.zoho.commons.cache.CacheInitializer;
import com.zoho.commons.cache.shards.ShardsInitializer;
import com.zoho.commons.queue.QueueInitializer;
import com.zoho.commons.reqtracker.RequestListenerService;
import com.zoho.commons.util.ResourceTracker;
import com.zoho.commons.util.ZCLProperties;

public class ZCLStartup implements Service
{
	@Override
	public void create(DataObject dataObject) throws Exception
	{
		ZCLProperties.initialize();
		ResourceTracker.initialize();
		RequestListenerService.registerDefaultListeners(ZCLProperties.getString("requestListenerService.defaultListeners"));
		// Boolean.getBoolean reads a JVM system property; when it is true, the queue, shard and
		// cache steps are skipped, though stop still shuts consumers down.
		if(!Boolean.getBoolean("zcl.on.premise.setup"))
		{
			QueueInitializer.initialize();
			ShardsInitializer.initialize();
		}
	}
	
	@Override
	public void start() throws Exception
	{
		if(!Boolean.getBoolean("zcl.on.premise.setup"))
		{
			CacheInitializer.initialize();
			QueueInitializer.startConsumers();
		}
	}

	@Override
	public void stop() throws Exception
	{
		QueueInitializer.shutdownConsumers();
	}

	@Override
	public void destroy() throws Exception
	{
		// NOP
	}

}
