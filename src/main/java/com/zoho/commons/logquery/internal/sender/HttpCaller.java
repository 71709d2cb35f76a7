/*
 * Describes one request so that LQHttpHandler can send it without knowing what kind it is;
 * getParams builds the parameters and, as LQQueryImpl does, may end with addISCSignature.
 */
package com.zoho.commons.logquery.internal.sender;

import com.adventnet.iam.security.ISCSignature;
import com.zoho.commons.logquery.exception.LQException;
import com.zoho.queue.shaded.org.apache.http.HttpEntity;

import java.io.IOException;
import java.util.Map;

/**
 * A request LQHttpHandler sends: the URL, the parameters, the headers and the body. Headers and
 * entity may be null.
 */
public interface HttpCaller
{
	public static final String ISC_SIGNATURE_PARAM = "iscsignature";

	public String getURL();

	public Map<String, String> getParams() throws LQException;

	public Map<String, String> getHeaders();

	public HttpEntity getEntity() throws IOException;

	/**
	 * Adds the inter-service signature of the parameters already in the map, and returns the map.
	 */
	public default Map<String, String> addISCSignature(Map<String, String> params)
	{
		// Writes into the map it is given and returns that same map, so the map must be
		// modifiable; the signature is computed before its own key is added, so it does not cover
		// itself.
		params.put(ISC_SIGNATURE_PARAM, ISCSignature.sign(params));
		return params;
	}
}
