/*
 * Checks that ZCLProperties reads typed values from the temporary home's settings and takes the DB
 * type from the db.type system property. Reading before initialize throws IllegalStateException.
 * Initializing from a missing file throws NoSuchFileException.
 */
package com.zoho.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.commons.TestHome;
import com.zoho.commons.db.rdbms.enums.DBType;

import java.io.File;
import java.nio.file.NoSuchFileException;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ZCLPropertiesTest
{
	@BeforeAll
	static void setUp() throws Exception
	{
		TestHome.create(Map.of("redis.max.active.connections", "12", "connCloseDelayNotifyTime", "7500",
				"throwResourceLeakException", "TRUE", "log.query.domain", "localhost:9443"), Map.of());
		System.setProperty("db.type", "postgres");
	}

	@Test
	void readsTypedSettingsAndTheAdaptersDBType() throws Exception
	{
		// This failed initialize leaves nothing readable, as the next line checks.
		assertThrows(NoSuchFileException.class, () -> ZCLProperties.initialize(new File("no/zcl-config.properties"), DBType.MYSQL));
		assertThrows(IllegalStateException.class, () -> ZCLProperties.getString("log.query.domain"));

		ZCLProperties.initialize();
		assertEquals(DBType.POSTGRES, ZCLProperties.getDBType());
		assertEquals(12, ZCLProperties.getInt("redis.max.active.connections"));
		assertEquals(7500L, ZCLProperties.getLong("connCloseDelayNotifyTime"));
		// The value TRUE, in upper case, reads as true.
		assertTrue(ZCLProperties.getBoolean("throwResourceLeakException"));
		assertEquals("localhost:9443", ZCLProperties.getString("log.query.domain"));

		// A missing key gives null as a string and false as a boolean.
		assertNull(ZCLProperties.getString("no.such.key"));
		assertFalse(ZCLProperties.getBoolean("no.such.key"));
		// For a missing key, getInt throws NullPointerException while getLong throws
		// NumberFormatException.
		assertThrows(NullPointerException.class, () -> ZCLProperties.getInt("no.such.key"));
		assertThrows(NumberFormatException.class, () -> ZCLProperties.getLong("no.such.key"));
	}
}
