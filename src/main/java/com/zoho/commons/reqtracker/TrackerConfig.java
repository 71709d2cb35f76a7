/*
 * Tracker settings; newInstance returns a new TrackerConfigImpl on each call.
 */
package com.zoho.commons.reqtracker;

import zoho.internal.commons.reqtracker.TrackerConfigImpl;

public interface TrackerConfig
{
	public static TrackerConfig newInstance()
	{
		return new TrackerConfigImpl();
	}
	
	public boolean trackMIMetrics();
	
	public boolean trackAllRemoteCalls();
}
