/*
 * Checks that MangoBean.newBiter wraps a failed bean lookup in IllegalStateException with a cause.
 * It also checks that bites run suppliers and two-argument functions, and that one biter is cached
 * per dataspace name.
 */
package com.zoho.commons.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.util.function.BiFunction;

import org.junit.jupiter.api.Test;

class MangoBeanTest
{
	@Test
	void bitesRunInTheDataspaceBeanAndALookupFailureIsIllegalState() throws Exception
	{
		String appHome = System.getProperty("app.home");
		// An empty temp directory as app.home gives the lookup nothing to find; the real home is
		// put back before the lookups that must succeed.
		System.setProperty("app.home", Files.createTempDirectory("no-beans").toString());
		assertNotNull(assertThrows(IllegalStateException.class, () -> MangoBean.newBiter("zcl_ds1")).getCause());
		System.setProperty("app.home", appHome);

		MangoBean biter = MangoBean.newBiter("zcl_ds1");
		assertEquals("zcl_ds1", biter.bite(() -> "zcl_ds1"));
		// The cast selects the BiFunction overload; 6 * 7 gives 42.
		assertEquals(42, biter.bite((BiFunction<Integer, Integer, Integer>) (a, b) -> a * b, 6, 7));
		assertSame(biter, MangoBean.newBiter("zcl_ds1"));
		assertNotSame(biter, MangoBean.newBiter("zcl_ds2"));
	}
}
