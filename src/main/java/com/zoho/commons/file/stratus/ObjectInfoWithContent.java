/*
 * Adds a content stream to the object metadata.
 */
package com.zoho.commons.file.stratus;

import java.io.InputStream;

public interface ObjectInfoWithContent extends ObjectInfo
{
	public InputStream getContentStream();
}
