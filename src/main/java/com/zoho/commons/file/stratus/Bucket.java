/*
 * Wraps a bucket handle from the Stratus client SDK and runs object operations against it. Most
 * operations build a request JSON from a fresh ObjectImpl (key, optional version, TTL), add the
 * bucket name and optional flags through the private helpers, and call one static StratusClientAPI
 * method. SDK exceptions are rethrown as ZCLException, except that the single-object lookups
 * return null on KEY_NOT_FOUND. The constructor is private and is called only from wrap. The
 * static getAsJson builds the JSON for creating a bucket.
 */
package com.zoho.commons.file.stratus;

import com.adventnet.iam.IAMUtil;
import com.adventnet.iam.ServiceOrg;
import com.google.common.base.Preconditions;
import com.zoho.commons.exception.ZCLException;
import com.zoho.commons.io.IOUtils;
import com.zoho.commons.util.ServiceInfoHolder;
import com.zoho.conf.Configuration;
import com.zoho.zos.commons.entity.bucket.ZOSBucket;
import com.zoho.zos.commons.entity.object.ZOSObject;
import com.zoho.zos.sdk.application.exception.ZOSException;
import com.zoho.zos.sdk.interfaces.api.StratusClientAPI;

import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class Bucket
{
	/**
	 * Built once when the class loads, from the configured internal domain; every URL from
	 * getURLForRESTApi starts with it, and later configuration changes are not seen.
	 */
	private static final String REST_API_URL_PREFIX = "https://" + Configuration.getString( "stratus.internal.domain" ) + "/storage/";


	/**
	 * SDK handle from which every method reads the bucket name, the flags and the dataspace id.
	 */
	final private ZOSBucket encapsulatingZOSBucket;

	private Bucket( ZOSBucket encapsulatingZOSBucket )
	{
		// requireNonNull throws NullPointerException on null, so a Bucket always holds a handle;
		// wrap checks first and returns null instead.
		this.encapsulatingZOSBucket = Objects.requireNonNull( encapsulatingZOSBucket );
	}

	public Boolean isVersioned()
	{
		return encapsulatingZOSBucket.isVersioned();
	}

	public Boolean isEncrypted()
	{
		return encapsulatingZOSBucket.isDefaultEncryptionEnabled();
	}

	public OutputStream createObject( String objectKey, ObjectParams objectParams ) throws ZCLException
	{
		// objectParams must be an ObjectImpl or the cast throws ClassCastException; the key is
		// written into the caller's own params object, so reusing it replaces its key.
		ObjectImpl object = ( ObjectImpl ) objectParams;
		object.setKey( objectKey );
		try
		{
			// The bucket handle is passed directly here instead of adding bucketName to the JSON;
			// the caller writes the content to the returned stream.
			return IOUtils.wrap( StratusClientAPI.createObject( encapsulatingZOSBucket, object.getAsJson() ).getObjectData() );
		}
		catch ( ZOSException e )
		{
			throw new ZCLException( e );
		}
	}

	public ObjectInfo getObjectInfo( String objectKey ) throws ZCLException
	{
		return getObjectInfo( objectKey, null, false );
	}

	public ObjectInfo getObjectInfo( String objectKey, boolean fetchAdditionalMetaData ) throws ZCLException
	{
		return getObjectInfo( objectKey, null, fetchAdditionalMetaData );
	}

	public ObjectInfo getObjectInfo( String objectKey, String versionId ) throws ZCLException
	{
		return getObjectInfo( objectKey, versionId, false );
	}

	public ObjectInfo getObjectInfo( String objectKey, String versionId, boolean fetchAdditionalMetaData ) throws ZCLException
	{
		// setKey throws IllegalArgumentException for a blank key before any request is sent; a
		// null versionId leaves version out of the JSON.
		ObjectImpl object = new ObjectImpl();
		object.setKey( objectKey );
		if ( versionId != null )
		{
			object.setVersion( versionId );
		}
		// Example: key "a.txt", no version, fetchAdditionalMetaData true gives
		// {"key":"a.txt","bucketName":<bucket name>,"retrieveMeta":true}.
		JSONObject jsonObject = addAdditionalMetaDataFetchParam( addBucketName( object.getAsJson() ), fetchAdditionalMetaData );
		try
		{
			return ObjectImpl.wrap( StratusClientAPI.headObject( jsonObject ) );
		}
		catch ( ZOSException e )
		{
			// A missing key comes back as null rather than an exception, so callers must
			// null-check the result; every other SDK error becomes a ZCLException.
			if ( e.getErrorCode() == ZOSException.ErrorCode.KEY_NOT_FOUND )
			{
				return null;
			}

			throw new ZCLException( e );
		}
	}

	public ObjectInfoWithContent getObjectInfoWithContent( String objectKey ) throws ZCLException
	{
		return getObjectInfoWithContent( objectKey, null, false );
	}

	public ObjectInfoWithContent getObjectInfoWithContent( String objectKey, boolean fetchAdditionalMetaData ) throws ZCLException
	{
		return getObjectInfoWithContent( objectKey, null, fetchAdditionalMetaData );
	}

	public ObjectInfoWithContent getObjectInfoWithContent( String objectKey, String versionId ) throws ZCLException
	{
		return getObjectInfoWithContent( objectKey, versionId, false );
	}

	public ObjectInfoWithContent getObjectInfoWithContent( String objectKey, String versionId, boolean fetchAdditionalMetaData ) throws ZCLException
	{
		ObjectImpl object = new ObjectImpl();
		object.setKey( objectKey );
		if ( versionId != null )
		{
			object.setVersion( versionId );
		}
		JSONObject jsonObject = addAdditionalMetaDataFetchParam( addBucketName( object.getAsJson() ), fetchAdditionalMetaData );
		try
		{
			// The decryption id is the bucket's dataspace id, else the current service org's
			// zsoid, else null; org.json's put with a null value removes the key, so the request
			// then carries no decryptionId.
			String dataspaceId = encapsulatingZOSBucket.getDataspaceId();
			if ( StringUtils.isBlank( dataspaceId ) )
			{
				ServiceOrg currentServiceOrg = IAMUtil.getCurrentServiceOrg();
				dataspaceId = currentServiceOrg != null ? currentServiceOrg.getZsoid() : null;
			}
			jsonObject.put( "decryptionId", dataspaceId );
			return ObjectImpl.wrap( StratusClientAPI.getObject( jsonObject ) );
		}
		catch ( ZOSException e )
		{
			if ( e.getErrorCode() == ZOSException.ErrorCode.KEY_NOT_FOUND )
			{
				return null;
			}

			throw new ZCLException( e );
		}
	}

	public List< ObjectInfo > getMultiObjectsInfo( String objectKeyPrefix ) throws ZCLException
	{
		return getMultiObjectsInfo( objectKeyPrefix, false );
	}

	public List< ObjectInfo > getMultiObjectsInfo( String objectKeyPrefix, boolean fetchAdditionalMetaData ) throws ZCLException
	{
		// addPrefixParam throws IllegalArgumentException for a blank prefix before the listing
		// call is made.
		JSONObject jsonObject = addAdditionalMetaDataFetchParam( addPrefixParam( new JSONObject(), objectKeyPrefix ), fetchAdditionalMetaData );
		try
		{
			List< ZOSObject > zosObjects = StratusClientAPI.listObjects( encapsulatingZOSBucket.getName(), jsonObject );
			// A null list from the client becomes an empty list; the mapped list is unmodifiable.
			return zosObjects != null ? Collections.unmodifiableList( zosObjects.stream().map( ObjectImpl::wrap ).collect( Collectors.toList() ) ) : Collections.emptyList();
		}
		catch ( ZOSException e )
		{
			throw new ZCLException( e );
		}
	}

	public void updateObjectTTL( String objectKey, long ttlInSeconds )
	{
		updateObjectTTL( objectKey, null, ttlInSeconds );
	}

	public void updateObjectTTL( String objectKey, String versionId, long ttlInSeconds )
	{
		ObjectImpl object = new ObjectImpl();
		// setTTL rejects values below 300 with IllegalArgumentException, so 299 fails and 300
		// passes.
		object.setKey( objectKey ).setTTL( ttlInSeconds );
		if ( versionId != null )
		{
			object.setVersion( versionId );
		}
		try
		{
			StratusClientAPI.updateObjectExpiration( addBucketName( object.getAsJson() ) );
		}
		catch ( ZOSException e )
		{
			throw new ZCLException( e );
		}
	}

	public void resetObjectTTL( String objectKey )
	{
		resetObjectTTL( objectKey, null );
	}

	public void resetObjectTTL( String objectKey, String versionId ) throws ZCLException
	{
		ObjectImpl object = new ObjectImpl();
		object.setKey( objectKey );
		if ( versionId != null )
		{
			object.setVersion( versionId );
		}
		try
		{
			// Sends only key, optional version and bucket name; no ttl field is set here.
			StratusClientAPI.resetObjectExpiration( addBucketName( object.getAsJson() ) );
		}
		catch ( ZOSException e )
		{
			throw new ZCLException( e );
		}
	}

	public void trashObject( String objectKey ) throws ZCLException
	{
		trashObject( objectKey, null );
	}

	public void trashObject( String objectKey, String versionId ) throws ZCLException
	{
		ObjectImpl object = new ObjectImpl();
		object.setKey( objectKey );
		if ( versionId != null )
		{
			object.setVersion( versionId );
		}
		try
		{
			StratusClientAPI.removeObject( addBucketName( object.getAsJson() ) );
		}
		catch ( ZOSException e )
		{
			throw new ZCLException( e );
		}
	}

	public void trashMultiObjects( String objectKeyPrefix )
	{
		// Because addPrefixParam rejects a blank prefix, this bulk removal cannot be sent with an
		// empty or whitespace-only prefix.
		final JSONObject jsonObject = addBucketName( addPrefixParam( new JSONObject(), objectKeyPrefix ) );
		try
		{
			StratusClientAPI.removeObjectsByPrefix( jsonObject );
		}
		catch ( ZOSException e )
		{
			throw new ZCLException( e );
		}
	}

	public String getURLForRESTApi( String objectKey ) throws ZCLException
	{
		// Guava's checkArgument throws IllegalArgumentException for a blank key before any signing
		// call.
		Preconditions.checkArgument( StringUtils.isNotBlank( objectKey ), "Invalid object key : %s", objectKey );
		try
		{
			// Example: bucket "docs" and key "a.txt" give the prefix, then
			// "docs/a.txt?signature=", then the value from signObject; the key is appended as is,
			// with no URL encoding.
			return new StringBuilder( REST_API_URL_PREFIX )
					.append( encapsulatingZOSBucket.getName() )
					.append( "/" )
					.append( objectKey )
					.append( "?signature=" )
					.append( StratusClientAPI.signObject( encapsulatingZOSBucket, objectKey ) )
					.toString();
		}
		catch ( ZOSException e )
		{
			throw new ZCLException( e );
		}
	}

	private JSONObject addBucketName( JSONObject jsonObject )
	{
		return jsonObject.put( "bucketName", encapsulatingZOSBucket.getName() );
	}

	private JSONObject addAdditionalMetaDataFetchParam( JSONObject jsonObject, boolean fetchAdditionalMetaData )
	{
		// Only true is written; false leaves the JSON unchanged instead of sending
		// retrieveMeta=false.
		return fetchAdditionalMetaData ? jsonObject.put( "retrieveMeta", fetchAdditionalMetaData ) : jsonObject;
	}

	private JSONObject addPrefixParam( JSONObject jsonObject, String objectKeyPrefix )
	{
		Preconditions.checkArgument( StringUtils.isNotBlank( objectKeyPrefix ), "Invalid object key prefix : %s", objectKeyPrefix );
		return jsonObject.put( "prefix", objectKeyPrefix );
	}


	/**
	 * Null in gives null out, so SDK lookup results can be passed straight through.
	 */
	static Bucket wrap( ZOSBucket zosBucket )
	{
		Bucket bucket = null;
		if ( zosBucket != null )
		{
			bucket = new Bucket( zosBucket );
		}
		return bucket;
	}

	static JSONObject getAsJson( String name, boolean isVersioned, boolean isEncrypted, Long bucketOwnerZuid )
	{
		JSONObject bucketDetailsJson = new JSONObject();

		// The name goes through StratusUtil.getModifiedBucketName, and the dataspace comes from
		// ServiceInfoHolder rather than from a parameter.
		bucketDetailsJson.put( "bucketName", StratusUtil.getModifiedBucketName( name ) );
		bucketDetailsJson.put( "dataspaceId", ServiceInfoHolder.getDataspaceName() );
		// versioned is written only when true, while defaultEncryption is always written, whether
		// true or false.
		if ( isVersioned )
		{
			bucketDetailsJson.put( "versioned", true );
		}
		bucketDetailsJson.put( "defaultEncryption", isEncrypted );
		// owner is left out when no owner id is given.
		if ( bucketOwnerZuid != null )
		{
			bucketDetailsJson.put( "owner", bucketOwnerZuid );
		}
		return bucketDetailsJson;
	}

	@Override
	public String toString()
	{
		return "Bucket{" +
				"encapsulatingZOSBucket=" + encapsulatingZOSBucket +
				'}';
	}
}
