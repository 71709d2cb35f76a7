/*
 * Drives one request at a time through RequestListenerService using servlet objects made by
 * dynamic proxies, then checks what the registered listeners received. serve clears the shared
 * TRACKED list and opens an InstrumentManager request. It then calls start, records the given
 * calls, and calls complete and endRequest in that order, so the calls are recorded between start
 * and complete. Recorder asks for metrics based on the URI in preProcess and stores each
 * TrackedRequest in postProcess. Failing throws from postProcess and is registered ahead of
 * Recorder, and the tests still expect Recorder to be notified.
 */
package com.zoho.commons.reqtracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.instrument.InstrumentManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RequestListenerServiceTest
{
	/**
	 * Shared by both tests and cleared at the start of every serve call. serve returns this same
	 * list, so the next serve call overwrites an earlier result.
	 */
	static final List<TrackedRequest> TRACKED = new ArrayList<>();

	static class Recorder implements RequestListener
	{
		public void preProcess(HttpServletRequest request, HttpServletResponse response, TrackerConfig trackerConfig)
		{
			// A URI starting with /mi asks for metrics. Without it, the second test expects
			// getReqMetrics to be empty.
			if (request.getRequestURI().startsWith("/mi"))
			{
				trackerConfig.trackMIMetrics();
			}
			// A URI ending in /all also asks for the list of individual calls. With /mi alone, the
			// metrics are present but getAllRemoteCallsIterator is empty.
			if (request.getRequestURI().endsWith("/all"))
			{
				trackerConfig.trackAllRemoteCalls();
			}
		}

		public void postProcess(HttpServletRequest request, HttpServletResponse response, TrackedRequest trackedRequest)
		{
			TRACKED.add(trackedRequest);
		}
	}

	/**
	 * Keeps Recorder's URI-based requests but throws once the request is done. The first test
	 * still expects exactly one TrackedRequest, so this failure must not stop the other listener.
	 */
	static class Failing extends Recorder
	{
		@Override
		public void postProcess(HttpServletRequest request, HttpServletResponse response, TrackedRequest trackedRequest)
		{
			throw new IllegalStateException("listener bug");
		}
	}

	@BeforeAll
	static void registerListeners() throws Exception
	{
		// Listeners are given as comma-separated class names, with Failing listed first.
		RequestListenerService.registerDefaultListeners(Failing.class.getName() + "," + Recorder.class.getName());
	}

	private static <T> T answering(Class<T> type, String method, Object answer)
	{
		// A JDK proxy of the interface returns answer for the named method and null for every
		// other method. If an unnamed method returns a primitive, calling it would throw
		// NullPointerException on unboxing. For example, getStatus answers the boxed 201.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> m.getName().equals(method) ? answer : null));
	}

	private static List<TrackedRequest> serve(String uri, int status, String... calls)
	{
		TRACKED.clear();
		HttpServletRequest request = answering(HttpServletRequest.class, "getRequestURI", uri);
		HttpServletResponse response = answering(HttpServletResponse.class, "getStatus", status);
		// The first test expects 77 to come back as the log id and 1000 as the start time.
		InstrumentManager.beginRequest(77, 1000);
		RequestListenerService.start(request, response);
		for (String call : calls)
		{
			// Each call string is a two-letter type followed by a duration from index 3. For
			// example, "SQ:5" records type SQ with 5.
			InstrumentManager.recordCall(call.substring(0, 2), Long.parseLong(call.substring(3)));
		}
		// complete runs before endRequest, while the InstrumentManager request holding the
		// recorded calls is still open.
		RequestListenerService.complete(request, response);
		InstrumentManager.endRequest();
		return TRACKED;
	}

	@Test
	void aCompletedRequestCarriesTheMetricsOfItsRecordedCalls()
	{
		// /mi/orders/all asks for both the metrics and the per-call list.
		List<TrackedRequest> tracked = serve("/mi/orders/all", 201, "SQ:5", "SQ:7", "RE:2", "CA:3", "DF:4", "HT:6", "XX:9");
		assertEquals(1, tracked.size());
		TrackedRequest request = tracked.get(0);
		assertEquals(List.of(201L, 77L, 1000L), List.of((long) request.getStatusCode(), request.getLogId(), request.getStartTime()));
		assertNotNull(request.getHostIp());
		ReqMetrics metrics = request.getReqMetrics().orElseThrow();
		// Seven calls in total. SQ counts twice as SQL, RE, CA, DF and HT count once each as
		// Redis, Cassandra, DFS and HTTP, and XX counts as other.
		assertEquals(List.of(7, 2, 1, 1, 1, 1, 1), List.of(metrics.getTotalNoOfCalls(), metrics.getNoOfSqlCalls(), metrics.getNoOfRedisCalls(),
				metrics.getNoOfCassandraCalls(), metrics.getNoOfDfsCalls(), metrics.getNoOfHttpCalls(), metrics.getNoOfOtherCalls()));
		// SQL time is the sum 5 + 7 = 12. Each other type takes its single call's duration.
		assertEquals(List.of(12L, 2L, 3L, 4L, 6L), List.of(metrics.getSqlTime(), metrics.getRedisTime(), metrics.getCassandraTime(), metrics.getDfsTime(), metrics.getHttpTime()));
		List<String> calls = new ArrayList<>();
		metrics.getAllRemoteCallsIterator().orElseThrow().forEachRemaining(call -> calls.add(call.getCallType()));
		// The per-call list keeps the order in which the calls were recorded.
		assertEquals(List.of("SQ", "SQ", "RE", "CA", "DF", "HT", "XX"), calls);
	}

	@Test
	void metricsOnlyWhenAskedAndSkippedOrBadListenersNotifyNobody() throws Exception
	{
		assertTrue(serve("/orders", 200, "SQ:5").get(0).getReqMetrics().isEmpty());
		assertTrue(serve("/mi/orders", 200, "SQ:5").get(0).getReqMetrics().orElseThrow().getAllRemoteCallsIterator().isEmpty());
		// A path ending in .PNG is expected to reach no listener at all.
		assertTrue(serve("/img/logo.PNG", 200).isEmpty());

		// A class that is not a RequestListener is rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> RequestListenerService.registerDefaultListeners("java.lang.String"));
		RequestListenerService.registerListener(new Recorder());
		assertEquals(1, serve("/orders", 200).size());
	}
}
