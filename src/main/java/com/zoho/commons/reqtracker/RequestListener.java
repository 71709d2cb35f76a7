package com.zoho.commons.reqtracker;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * preProcess can change the TrackerConfig before tracking starts. postProcess runs only when
 * tracking produced a TrackedRequest.
 */
public interface RequestListener
{
	/**
	 * Notifies the listener with basic request and customizable config to the current request before starting request tracker
	 */
	void preProcess(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, TrackerConfig trackerConfig);

	/**
	 * Notifies the listener with tracked request and metrics data, once the request had been completed
	 */
	void postProcess(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, TrackedRequest trackedRequest);

}
