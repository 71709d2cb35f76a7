/*
 * Checks the one-time contract of SingletonEncapsulate: before initialize, getIfInitialized throws
 * IllegalStateException and get is empty; afterwards both return the same instance, and a second
 * initialize throws IllegalStateException while leaving the first instance stored.
 */
package com.zoho.commons;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SingletonEncapsulateTest
{
	/**
	 * Empty type, because the encapsulate only needs something that implements Singleton.
	 */
	static class Holder implements Singleton
	{
	}

	@Test
	void initializesOnceAndRefusesASecondInstance()
	{
		SingletonEncapsulate<Holder> encapsulate = SingletonEncapsulate.newInstance();
		assertThrows(IllegalStateException.class, encapsulate::getIfInitialized);
		assertFalse(encapsulate.get().isPresent());

		Holder holder = new Holder();
		encapsulate.initialize(holder);
		assertTrue(encapsulate.isInitialized());
		assertSame(holder, encapsulate.getIfInitialized());
		assertSame(holder, encapsulate.get().get());

		assertThrows(IllegalStateException.class, () -> encapsulate.initialize(new Holder()));
		// The rejected second initialize must not have replaced the stored holder.
		assertSame(holder, encapsulate.getIfInitialized());
	}
}
