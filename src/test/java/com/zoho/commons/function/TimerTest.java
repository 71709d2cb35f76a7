/*
 * Checks that one Timer instance times each runnable, supplier or wrapped function on its own,
 * replacing the previous reading, and that a task that throws still stops the clock.
 */
package com.zoho.commons.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Function;

import org.junit.jupiter.api.Test;

class TimerTest
{
	/**
	 * Returns its argument so it can serve as a Function<Integer, Integer>. It turns an
	 * interruption into an unchecked exception so it can be used inside lambdas.
	 */
	private static int sleep(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			throw new IllegalStateException(e);
		}
		return millis;
	}

	@Test
	void eachTaskIsTimedOnItsOwn() throws Exception
	{
		Timer timer = new Timer();
		timer.timeRunnable(() -> sleep(60));
		assertTrue(timer.getTimeMillis() >= 60);

		assertEquals("done", timer.timeSupplier(() -> "done"));
		// A reading below 60 ms shows the earlier 60 ms sleep was not added to this one.
		assertTrue(timer.getTimeMillis() < 60);

		// Timing starts when the returned function is applied, not when it is wrapped.
		Function<Integer, Integer> timed = timer.timeFunction(TimerTest::sleep);
		assertEquals(30, timed.apply(30));
		assertTrue(timer.getTimeNanos() >= 30_000_000L && timer.getTimeMillis() < 60);
	}

	@Test
	void aFailingTaskStopsTheStopwatch()
	{
		Timer timer = new Timer();
		assertThrows(IllegalStateException.class, () -> timer.timeRunnable(() -> {
			throw new IllegalStateException("task failed");
		}));
		// The reading must stay fixed after the failure, and 20 ms of sleep leave it unchanged.
		long reading = timer.getTimeNanos();
		sleep(20);
		assertEquals(reading, timer.getTimeNanos());
	}
}
