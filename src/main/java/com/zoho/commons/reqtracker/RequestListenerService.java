/*
 * Notifies registered listeners around one tracked request. start does nothing when no listener is
 * registered or the URI matches static-asset or health-check paths; otherwise it builds a fresh
 * TrackerConfig, passes it to each listener's preProcess, then starts tracking. complete ends
 * tracking and calls postProcess only when a TrackedRequest comes back.
 */
package com.zoho.commons.reqtracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is utility class which will notify the {@link RequestListener}s before and after the completion of request tracking.
 *
 */
public class RequestListenerService
{
	private static final Logger LOGGER = Logger.getLogger(RequestListenerService.class.getName());

	/**
	 * Extensions match case-insensitively at the end of the URI, e.g. /img/logo.PNG is skipped,
	 * while the health, server-check and ping paths must match the whole URI exactly.
	 */
	private static final Pattern URL_SKIP_PATTERN = Pattern.compile("(([^\\s]+(\\.(?i)(js|jpeg|png|ls|swf|css|ps|pdf|jpg|doc|docx|gif|dwr|mp3|txt|xml|xls|bmp|rar|java|svg|exe|xlsx|zip|vce|ico|otf|woff|ttf|woff2))$))|(^\\/_app\\/health$)|(^\\/login\\/servercheck.jsp$)|(^\\/ping$)");
	
	/**
	 * Holds at most one listener per concrete class, notified in registration order.
	 */
	private static final List<RequestListener> REQUEST_LISTENERS = new ArrayList<>();

	private RequestListenerService()
	{
		// Utility Class
	}

	/**
	 * Performs {@link RequestListener} pre-processing operation with the current request and starts
	 * request tracker to track request metrics
	 */
	public static void start(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
	{
		if (REQUEST_LISTENERS.isEmpty() || URL_SKIP_PATTERN.matcher(httpServletRequest.getRequestURI()).matches())
		{
			// No listeners registered or the request URI matches the skip pattern
			return;
		}
		final TrackerConfig trackerConfig = TrackerConfig.newInstance();
		notifyPreProcess(httpServletRequest, httpServletResponse, trackerConfig);
		// Listeners see the config before startTracking hands it to the tracker.
		RequestTracker.startTracking(trackerConfig);
	}

	/**
	 * Completes request tracking and performs post processing of {@link RequestListener} with the executed
	 * request
	 */
	public static void complete(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
	{
		// Runs even when start skipped; with no tracker on this thread the result is null and no
		// listener is called.
		final TrackedRequest trackedRequest = RequestTracker.completeTracking(httpServletResponse);
		if (trackedRequest != null)
		{
			notifyPostProcess(httpServletRequest, httpServletResponse, trackedRequest);
		}
	}

	public static synchronized void registerListener(RequestListener requestListener)
	{
		Objects.requireNonNull(requestListener);
		// Duplicates are judged by exact runtime class: a second instance of a class is logged and
		// dropped, while a subclass is accepted.
		if (REQUEST_LISTENERS.stream().anyMatch(listener -> requestListener.getClass().equals(listener.getClass())))
		{
			LOGGER.log(Level.SEVERE, "{0} listener already registered. Hence ignoring", requestListener.getClass().getName());
			return;
		}
		REQUEST_LISTENERS.add(requestListener);
	}

	public static void registerDefaultListeners(String listenerClasseNames) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		// Null or empty registers nothing; names are split on commas and not trimmed.
		if (listenerClasseNames != null && !listenerClasseNames.equals(""))
		{
			final String[] listenerClasses = listenerClasseNames.split(",");
			for (String listenerClass : listenerClasses)
			{
				final Class<?> klass = Class.forName(listenerClass);
				if (RequestListener.class.isAssignableFrom(klass))
				{
					registerListener((RequestListener) klass.newInstance());
				}
				else
				{
					// Listeners registered from earlier names stay registered when a later name
					// fails.
					throw new IllegalArgumentException(listenerClass + " does not inherit " + RequestListener.class.getName());
				}
			}
		}
	}

	static void notifyPreProcess(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, TrackerConfig trackerConfig)
	{
		// preProcess exceptions are not caught, so they skip later listeners and escape start
		// before tracking begins.
		REQUEST_LISTENERS.forEach(listener -> listener.preProcess(httpServletRequest, httpServletResponse, trackerConfig));
	}

	static void notifyPostProcess(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, TrackedRequest trackedRequest)
	{
		REQUEST_LISTENERS.forEach(listener -> {
			try
			{
				listener.postProcess(httpServletRequest, httpServletResponse, trackedRequest);
			}
			catch (Exception e)
			{
				LOGGER.log(Level.SEVERE, e, () -> "[ZCL-ReqMetrics] Exception in listener notification :: " + listener.getClass().getName());
			}
		});
	}
}
