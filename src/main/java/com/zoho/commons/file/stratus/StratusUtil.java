/*
 * Static helpers over the bucket client. Names get the service's id as a suffix, and the client's
 * checked ZOSException becomes an unchecked ZCLException.
 */
package com.zoho.commons.file.stratus;

import com.google.common.base.Preconditions;
import com.zoho.commons.exception.ZCLException;
import com.zoho.commons.util.ServiceInfoHolder;
import com.zoho.zos.sdk.application.exception.ZOSException;
import com.zoho.zos.sdk.interfaces.api.StratusClientAPI;

import org.apache.commons.lang3.StringUtils;

public class StratusUtil
{
	/**
	 * Bucket names are made unique to the service by appending its bucket-name id.
	 */
	public static String getModifiedBucketName( String name )
	{
		// A null, empty or whitespace-only name throws IllegalArgumentException.
		Preconditions.checkArgument( StringUtils.isNotBlank( name ), "Invalid bucket name : %s", name );
		// For example, with the id "example", the name "photos" becomes "photos-example".
		return name + "-" + ServiceInfoHolder.getIdForStratusBucketName();
	}

	public static Bucket createBucket( String name, boolean isVersioned, boolean isEncrypted, Long bucketOwnerZuid ) throws ZCLException
	{
		try
		{
			return Bucket.wrap( StratusClientAPI.createBucket( Bucket.getAsJson( name, isVersioned, isEncrypted, bucketOwnerZuid ) ) );
		}
		catch ( ZOSException e )
		{
			throw new ZCLException( e );
		}
	}

	/**
	 * Takes the plain name given to createBucket; returns null when no such bucket exists.
	 */
	public static Bucket getBucket( String name ) throws ZCLException
	{
		try
		{
			// The plain name is suffixed here, so passing a name that is already suffixed would
			// add the suffix twice.
			return Bucket.wrap( StratusClientAPI.getBucket( getModifiedBucketName( name ) ) );
		}
		catch ( ZOSException e )
		{
			throw new ZCLException( e );
		}
	}
}
