/*
 * Turns an HttpCaller into a GET or a POST, sends it on one shared client and parses the response
 * body as a JSONObject. Parameters are read from the caller on every send, so a caller whose state
 * has changed, like a paged query, gets freshly signed values each time. I/O and URL errors are
 * wrapped in LQException along with the caller's URL. The HTTP status is never inspected, so a
 * body that is not JSON makes the JSONObject constructor throw JSONException instead.
 */
package com.zoho.commons.logquery.internal.sender;

import com.zoho.commons.logquery.exception.LQException;
import com.zoho.queue.shaded.org.apache.http.HttpEntity;
import com.zoho.queue.shaded.org.apache.http.NameValuePair;
import com.zoho.queue.shaded.org.apache.http.client.entity.UrlEncodedFormEntity;
import com.zoho.queue.shaded.org.apache.http.client.methods.CloseableHttpResponse;
import com.zoho.queue.shaded.org.apache.http.client.methods.HttpGet;
import com.zoho.queue.shaded.org.apache.http.client.methods.HttpPost;
import com.zoho.queue.shaded.org.apache.http.client.methods.HttpRequestBase;
import com.zoho.queue.shaded.org.apache.http.client.utils.URIBuilder;
import com.zoho.queue.shaded.org.apache.http.impl.client.CloseableHttpClient;
import com.zoho.queue.shaded.org.apache.http.impl.client.HttpClients;
import com.zoho.queue.shaded.org.apache.http.message.BasicNameValuePair;
import com.zoho.queue.shaded.org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends an HttpCaller's request and returns the server's JSON answer. The client takes its TLS
 * trust from the standard javax.net.ssl system properties.
 */
public class LQHttpHandler
{
	/**
	 * One client for the whole JVM, shared by every request and never closed.
	 */
	private static final CloseableHttpClient CLIENT = HttpClients.createSystem();

	public static JSONObject executeGet(HttpCaller caller) throws LQException
	{
		// Every parameter goes into the query string, and the caller's entity is never read.
		return execute(new HttpGet(getURI(caller, caller.getParams())), caller);
	}

	/**
	 * Without an entity the parameters go as a form body; with one they go in the query string.
	 */
	public static JSONObject executePost(HttpCaller caller) throws LQException
	{
		// Parameters are read outside the try, so a getParams failure reaches the caller as
		// LQException as it stands, not wrapped as a body error.
		Map<String, String> params = caller.getParams();
		try
		{
			HttpEntity entity = caller.getEntity();
			HttpPost post;
			if (entity == null)
			{
				post = new HttpPost(caller.getURL());
				List<NameValuePair> form = new ArrayList<>();
				params.forEach((key, value) -> form.add(new BasicNameValuePair(key, value)));
				post.setEntity(new UrlEncodedFormEntity(form, StandardCharsets.UTF_8));
			}
			else
			{
				post = new HttpPost(getURI(caller, params));
				post.setEntity(entity);
			}
			return execute(post, caller);
		}
		catch (IOException e)
		{
			throw new LQException("[ZCL-LQ] Could not build the request body for " + caller.getURL(), e);
		}
	}

	private static URI getURI(HttpCaller caller, Map<String, String> params) throws LQException
	{
		try
		{
			URIBuilder builder = new URIBuilder(caller.getURL());
			// addParameter appends rather than replaces, so a key already present in the URL can
			// appear twice.
			params.forEach(builder::addParameter);
			return builder.build();
		}
		catch (URISyntaxException e)
		{
			throw new LQException("[ZCL-LQ] Invalid URL " + caller.getURL(), e);
		}
	}

	private static JSONObject execute(HttpRequestBase request, HttpCaller caller) throws LQException
	{
		Map<String, String> headers = caller.getHeaders();
		if (headers != null)
		{
			// Headers are added here, after the GET or POST is built, so they apply to both alike.
			headers.forEach(request::addHeader);
		}
		// try-with-resources closes the response even when reading or parsing the body throws.
		try (CloseableHttpResponse response = CLIENT.execute(request))
		{
			// The UTF-8 charset is used only when the response does not name a charset of its own.
			return new JSONObject(EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new LQException("[ZCL-LQ] Request to " + caller.getURL() + " failed", e);
		}
	}
}
