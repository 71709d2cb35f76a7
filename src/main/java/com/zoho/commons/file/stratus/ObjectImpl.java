/*
 * One class plays two roles: as ObjectParams it collects request fields through validating setters
 * and turns them into JSON with getAsJson; as ObjectInfoWithContent, when built by wrap, it reads
 * values from a wrapped SDK ZOSObject. Several getters fall back to null or to the local fields
 * when nothing is wrapped. The version list is fetched from the server on first use and cached in
 * the instance.
 */
package com.zoho.commons.file.stratus;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterators;
import com.zoho.commons.io.IOUtils;
import com.zoho.zos.commons.entity.object.VersionSummary;
import com.zoho.zos.commons.entity.object.ZOSObject;
import com.zoho.zos.sdk.application.exception.ZOSException;
import com.zoho.zos.sdk.interfaces.api.StratusClientAPI;

import java.io.InputStream;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

class ObjectImpl implements ObjectInfoWithContent, ObjectParams
{
	/**
	 * Request-side fields, filled by the setters and read by getAsJson; a null value means the
	 * field was not set and is left out of the JSON.
	 */
	private String key;
	private String version;
	private Boolean isOverwrite;
	private Long ttlInSeconds;
	private String additionalMetaData;

	/**
	 * Filled on the first call to getAllVersionsInfo or getNumberOfVersions and reused after that.
	 */
	private List< VersionSummary > allVersionSummary;

	/**
	 * Set only by wrap; it stays null for request objects created with new.
	 */
	private ZOSObject encapsulatingZOSObject;

	ObjectImpl setKey( String key )
	{
		Preconditions.checkArgument( StringUtils.isNotBlank( key ), "Invalid object key : %s", key );
		this.key = key;
		return this;
	}

	ObjectImpl setVersion( String version )
	{
		Preconditions.checkArgument( StringUtils.isNotBlank( version ), "Invalid object version : %s", version );
		this.version = version;
		return this;
	}

	@Override
	public ObjectImpl setOverwriteExisting( boolean overwriteExisting )
	{
		this.isOverwrite = overwriteExisting;
		return this;
	}

	@Override
	public ObjectImpl setTTL( long ttlInSeconds )
	{
		// The TTL must be at least 300 seconds; 299 throws IllegalArgumentException.
		Preconditions.checkArgument( ttlInSeconds >= 300, "Invalid ttl : %s , ttl should be >=300", ttlInSeconds );
		this.ttlInSeconds = ttlInSeconds;
		return this;
	}

	@Override
	public ObjectImpl addAdditionalMetaData( String metaData )
	{
		Preconditions.checkArgument( StringUtils.isNotBlank( metaData ) );
		this.additionalMetaData = metaData;
		return this;
	}

	@Override
	public long getObjectId()
	{
		// Reads the wrapped object without a null check, so this and getCurrentVersionId need an
		// instance created by wrap.
		return encapsulatingZOSObject.getId();
	}

	@Override
	public String getObjectKey()
	{
		return encapsulatingZOSObject != null ? encapsulatingZOSObject.getKey() : null;
	}

	@Override
	public String getCurrentVersionId()
	{
		return encapsulatingZOSObject.getVersion();
	}

	@Override
	public String getAdditionalMetaData()
	{
		// A wrapped instance returns the server's user metadata; otherwise it returns the value
		// given to addAdditionalMetaData.
		return encapsulatingZOSObject != null ? encapsulatingZOSObject.getObjectUserMetadata() : additionalMetaData;
	}

	@Override
	public Timestamp getCreatedAt()
	{
		return encapsulatingZOSObject != null ? encapsulatingZOSObject.getCreatedAt() : null;
	}

	@Override
	public Iterator< VersionInfo > getAllVersionsInfo() throws ZOSException
	{
		// The list is fetched once, and later calls reuse it even if versions change on the
		// server.
		if ( allVersionSummary == null )
		{
			allVersionSummary = getAllVersionSummary();
		}
		// Each VersionSummary is turned into a VersionInfoImpl only as the iterator advances.
		return Iterators.transform( allVersionSummary.iterator(), VersionInfoImpl::new );
	}

	@Override
	public int getNumberOfVersions() throws ZOSException
	{
		if ( allVersionSummary == null )
		{
			allVersionSummary = getAllVersionSummary();
		}
		return allVersionSummary.size();
	}

	@Override
	public Long getContentLength()
	{
		return encapsulatingZOSObject != null ? encapsulatingZOSObject.getContentLength() : null;
	}

	@Override
	public InputStream getContentStream()
	{
		// Returns null when nothing is wrapped or when the wrapped object carries no content.
		return encapsulatingZOSObject != null && encapsulatingZOSObject.getObjectContent() != null ? IOUtils.wrap( encapsulatingZOSObject.getObjectContent() ) : null;
	}

	private List< VersionSummary > getAllVersionSummary() throws ZOSException
	{
		JSONObject jsonObject = new JSONObject();
		// Takes the bucket and key from the wrapped object, so the version list is available only
		// on instances created by wrap.
		jsonObject.put( "bucketName", encapsulatingZOSObject.getBucket().getName() );
		jsonObject.put( "key", encapsulatingZOSObject.getKey() );
		return Collections.unmodifiableList( StratusClientAPI.listKeyVersions( jsonObject ) );
	}


	static ObjectImpl wrap( ZOSObject zosObject )
	{
		ObjectImpl object = null;
		if ( zosObject != null )
		{
			object = new ObjectImpl();
			object.encapsulatingZOSObject = zosObject;
		}
		return object;
	}

	JSONObject getAsJson()
	{
		JSONObject objectDetailsJson = new JSONObject();

		// requireNonNull makes a prior setKey call required; without it this throws
		// NullPointerException.
		objectDetailsJson.put( "key", Objects.requireNonNull( key ) );
		if ( StringUtils.isNotBlank( version ) )
		{
			objectDetailsJson.put( "version", version );
		}
		// overwrite is written only when true; false and unset are both left out.
		if ( isOverwrite != null && isOverwrite )
		{
			objectDetailsJson.put( "overwrite", isOverwrite );
		}
		// Example: setTTL(600) adds "ttl":600; an unset TTL is left out.
		if ( ttlInSeconds != null && ttlInSeconds > 0 )
		{
			objectDetailsJson.put( "ttl", ttlInSeconds );
		}
		if ( StringUtils.isNotBlank( additionalMetaData ) )
		{
			objectDetailsJson.put( "userMetadata", additionalMetaData );
		}
		return objectDetailsJson;
	}

	@Override
	public String toString()
	{
		// Prefers the wrapped object's key, version and metadata over the local fields, matching
		// the getters.
		return "ObjectImpl{" +
				"key='" + ( encapsulatingZOSObject != null ? encapsulatingZOSObject.getKey() : key ) +
				'\'' +
				", version='" + ( encapsulatingZOSObject != null ? encapsulatingZOSObject.getVersion() : version ) +
				'\'' +
				", isOverwrite=" + isOverwrite +
				", ttlInSeconds=" + ttlInSeconds +
				", additionalMetaData=" + ( encapsulatingZOSObject != null ? encapsulatingZOSObject.getObjectUserMetadata() : additionalMetaData ) +
				", allVersionSummary=" + allVersionSummary +
				", encapsulatingZOSObject=" + encapsulatingZOSObject +
				'}';
	}
}
