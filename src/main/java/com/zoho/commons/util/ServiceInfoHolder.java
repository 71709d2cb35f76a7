/*
 * Holds the single ServiceInfoSupplier for the process and checks what it returns. Registration is
 * allowed once, every getter throws ZCLException if no supplier is registered, and blank dataspace
 * or bucket ids or null queue properties are rejected rather than passed on.
 */
package com.zoho.commons.util;

import com.zoho.commons.ServiceInfoSupplier;
import com.zoho.commons.exception.ZCLException;
import com.zoho.queue.agent.ZQProperties;

import java.util.Objects;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class ServiceInfoHolder
{
	/**
	 * Null until registerSupplier succeeds; once set, it is never replaced.
	 */
	private static ServiceInfoSupplier _serviceInfoSupplierInstance;

	public static void registerSupplier(ServiceInfoSupplier serviceInfoSupplier)
	{
		if (_serviceInfoSupplierInstance != null)
		{
			throw new ZCLException("[ZCL] Service Info supplier already registered :: " + _serviceInfoSupplierInstance.getClass().getName());
		}
		// The null check comes after the duplicate check, so a null argument throws
		// NullPointerException only while no supplier is registered.
		_serviceInfoSupplierInstance = Objects.requireNonNull(serviceInfoSupplier);
	}

	public static ServiceInfoSupplier getSupplierInstance()
	{
		if (_serviceInfoSupplierInstance == null)
		{
			throw new ZCLException("[ZCL] Service info supplier not registered");
		}
		return _serviceInfoSupplierInstance;
	}

	public static String getDataspaceName()
	{
		final String dataspaceName = getSupplierInstance().getDataspaceName();
		if (StringUtils.isBlank(dataspaceName))
		{
			throw new ZCLException("Invalid dataspace Name returned :: " + dataspaceName);
		}
		return dataspaceName;
	}

	public static String getIdForStratusBucketName()
	{
		final String bucketNameId = getSupplierInstance().getIdForStratusBucketName();
		if (StringUtils.isBlank(bucketNameId))
		{
			throw new ZCLException("Invalid stratus bucket name Id returned :: " + bucketNameId);
		}
		return bucketNameId;
	}

	public static ZQProperties getZQProperties()
	{
		final Properties properties = getSupplierInstance().getQueueProperties();
		if (properties == null)
		{
			throw new ZCLException("Invalid queue properties returned :: " + properties);
		}
		// Each call wraps the supplier's current Properties in a new ZQProperties.
		return new ZQProperties(properties);
	}
}
