/*
 * Checks leak tracking for streams made by IOUtils. Such streams are registered when created and
 * deregistered on close, and checkForLeak reports the ones still open. The home sets
 * throwResourceLeakException to true, and ZCLProperties is initialized before ResourceTracker, so
 * a leak makes checkForLeak throw ResourceLeakException. The tests expect a reported leak to be
 * forgotten, a throwing close to still deregister, and leaks to be counted per thread. The last
 * test builds ResourceTrackerImpl directly and counts its log records.
 */
package com.zoho.commons.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zoho.commons.TestHome;
import com.zoho.commons.exception.ResourceLeakException;
import com.zoho.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zoho.internal.commons.util.ResourceTrackerImpl;

class ResourceTrackerTest
{
	@BeforeAll
	static void setUp() throws Exception
	{
		TestHome.create(Map.of("throwResourceLeakException", "true"), Map.of());
		ZCLProperties.initialize();
		ResourceTracker.initialize();
	}

	@Test
	void wrappedStreamsAreTrackedUntilClosed() throws Exception
	{
		try (InputStream in = IOUtils.wrap(new ByteArrayInputStream(new byte[5])); OutputStream out = IOUtils.wrap(new ByteArrayOutputStream()))
		{
			// copy returns the number of bytes copied, 5 here. The try block closes both streams,
			// so the following check finds nothing.
			assertEquals(5, IOUtils.copy(in, out));
		}
		ResourceTracker.checkForLeak();

		OutputStream leaked = IOUtils.wrapCountingStream(new ByteArrayOutputStream());
		// The first check throws for the open stream. The second passes although leaked is still
		// open, so a reported leak is dropped from tracking.
		assertThrows(ResourceLeakException.class, ResourceTracker::checkForLeak);
		ResourceTracker.checkForLeak();
		leaked.close();
		ResourceTracker.checkForLeak();
	}

	@Test
	void aFailingCloseStillDeregistersAndLeaksAreKeptPerThread() throws Exception
	{
		InputStream failing = IOUtils.wrap(new ByteArrayInputStream(new byte[1])
		{
			@Override
			public void close() throws IOException
			{
				throw new IOException("disk gone");
			}
		});
		// The wrapped close throws, yet the check after it finds no leak.
		assertThrows(IOException.class, failing::close);
		ResourceTracker.checkForLeak();

		// This stream is never closed, but it was opened on another thread, so this thread's check
		// does not report it.
		Thread other = new Thread(() -> IOUtils.wrap(new ByteArrayInputStream(new byte[1])));
		other.start();
		other.join();
		ResourceTracker.checkForLeak();
	}

	@Test
	void withoutThrowALeakIsOnlyLoggedAndForgotten()
	{
		List<LogRecord> records = new ArrayList<>();
		Logger logger = Logger.getLogger(ResourceTrackerImpl.class.getName());
		Handler handler = new Handler()
		{
			public void publish(LogRecord record)
			{
				records.add(record);
			}

			public void flush()
			{
			}

			public void close()
			{
			}
		};
		logger.addHandler(handler);
		// Built with both flags false; the test expects checks on this tracker not to throw.
		ResourceTrackerImpl tracker = new ResourceTrackerImpl(false, false);
		tracker._openResource(new ByteArrayInputStream(new byte[1]));
		// The first check logs one record whose first parameter is the leak count, 1. The second
		// check adds no record, so exactly one is expected.
		assertDoesNotThrow(tracker::_checkForLeak);
		tracker._checkForLeak();
		logger.removeHandler(handler);
		assertEquals(1, records.size());
		assertEquals(1, records.get(0).getParameters()[0]);
	}
}
