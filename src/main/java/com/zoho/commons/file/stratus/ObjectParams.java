/*
 * Chainable option builder for creating objects.
 */
package com.zoho.commons.file.stratus;

public interface ObjectParams
{
	/**
	 * Each call returns new params, to be passed to Bucket.createObject.
	 */
	public static ObjectParams newInstance()
	{
		return new ObjectImpl();
	}

	/**
	 * Each setter returns the params, so options can be chained after newInstance.
	 */
	public ObjectParams setOverwriteExisting( boolean overwriteExisting );

	public ObjectParams setTTL( long ttlInSeconds );

	public ObjectParams addAdditionalMetaData( String metaData );
}
