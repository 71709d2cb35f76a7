/*
 * Declares suppliers of a dataspace name and an id for bucket names.
 */
package com.zoho.commons;

import com.zoho.commons.util.handler.Handles;

import java.util.Properties;

public interface ServiceInfoSupplier extends Handles {

	public String getDataspaceName();
	public String getIdForStratusBucketName();

	public default Properties getQueueProperties() {
		// Null unless an implementation overrides this.
		return null;
	}
}
