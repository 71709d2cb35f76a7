/*
 * Keeps one RequestTracker per thread: startTracking builds the implementation for the calling
 * thread, stores it in a ThreadLocal and starts it, and completeTracking completes that same
 * thread's tracker.
 */
package com.zoho.commons.reqtracker;

import javax.servlet.http.HttpServletResponse;

import zoho.internal.commons.reqtracker.RequestTrackerImpl;

public abstract class RequestTracker
{
	private static final ThreadLocal<RequestTracker> CURRENT_REQUEST_TRACKER = new ThreadLocal<>();

	public static void startTracking(TrackerConfig trackerConfig)
	{
		final RequestTracker requestTracker = new RequestTrackerImpl(trackerConfig, Thread.currentThread());
		CURRENT_REQUEST_TRACKER.set(requestTracker);
		requestTracker.start();
	}

	public static TrackedRequest completeTracking()
	{
		return completeTracking(null);
	}

	public static TrackedRequest completeTracking(HttpServletResponse httpServletResponse)
	{
		try
		{
			final RequestTracker currentRequestTracker = CURRENT_REQUEST_TRACKER.get();
			return currentRequestTracker != null ? currentRequestTracker.complete(httpServletResponse) : null;
		}
		finally
		{
			// Removing in finally clears the slot even if complete throws, so a reused thread
			// never carries a finished tracker into its next request.
			CURRENT_REQUEST_TRACKER.remove();
		}
	}

	public abstract TrackedRequest start();

	public abstract TrackedRequest complete(HttpServletResponse httpServletResponse);
}
