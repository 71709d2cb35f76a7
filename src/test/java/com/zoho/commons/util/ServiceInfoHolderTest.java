/*
 * Checks that ServiceInfoHolder answers from the single registered ServiceInfoSupplier and rejects
 * unusable answers. AppSupplier returns whatever the static fields hold at the time of each call,
 * so the tests change its answers by assigning them. Asking before any supplier is registered,
 * registering a second supplier, and blank strings or null properties all give ZCLException.
 */
package com.zoho.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zoho.commons.ServiceInfoSupplier;
import com.zoho.commons.exception.ZCLException;

import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServiceInfoHolderTest
{
	/**
	 * Read on every call. The second test sets these to blank values and then restores them at its
	 * end.
	 */
	static String dataspace = "zcl_ds1";
	static String bucketId = "b42";
	static Properties queue;

	static class AppSupplier implements ServiceInfoSupplier
	{
		public String getDataspaceName()
		{
			return dataspace;
		}

		public String getIdForStratusBucketName()
		{
			return bucketId;
		}

		public Properties getQueueProperties()
		{
			return queue;
		}
	}

	@BeforeAll
	static void register()
	{
		// Must run before registerSupplier, since only then does the holder have no supplier.
		assertThrows(ZCLException.class, ServiceInfoHolder::getDataspaceName);
		ServiceInfoHolder.registerSupplier(new AppSupplier());
	}

	@Test
	void answersFromTheRegisteredSupplier()
	{
		// queue is null until set here, and a null answer is rejected.
		queue = new Properties();
		assertEquals("zcl_ds1", ServiceInfoHolder.getDataspaceName());
		assertEquals("b42", ServiceInfoHolder.getIdForStratusBucketName());
		assertNotNull(ServiceInfoHolder.getZQProperties());
	}

	@Test
	void refusesASecondSupplierAndBlankOrMissingAnswers()
	{
		assertThrows(ZCLException.class, () -> ServiceInfoHolder.registerSupplier(new AppSupplier()));
		// A whitespace-only name and an empty id both count as blank.
		dataspace = " ";
		bucketId = "";
		queue = null;
		assertThrows(ZCLException.class, ServiceInfoHolder::getDataspaceName);
		assertThrows(ZCLException.class, ServiceInfoHolder::getIdForStratusBucketName);
		assertThrows(ZCLException.class, ServiceInfoHolder::getZQProperties);
		dataspace = "zcl_ds1";
		bucketId = "b42";
	}
}
