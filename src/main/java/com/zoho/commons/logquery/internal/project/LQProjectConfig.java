/*
 * Builds the signed request parameters for one project action (create, rename, delete or undo
 * delete) sent to the project-action endpoint. An HTTP sender reads the URL, parameters, headers
 * and entity through the HttpCaller methods. Every request carries the action value plus only the
 * fields that action needs. Headers and entity are null, so all data travels as parameters.
 */
package com.zoho.commons.logquery.internal.project;

import com.zoho.commons.logquery.exception.LQException;
import com.zoho.commons.logquery.internal.LQConstants;
import com.zoho.commons.logquery.internal.sender.HttpCaller;
import com.zoho.commons.util.ZCLProperties;
import com.zoho.queue.shaded.org.apache.http.HttpEntity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LQProjectConfig implements HttpCaller
{
	/**
	 * Built once at class load from the log.query.domain property, so a change to that property
	 * later has no effect on this URL.
	 */
	private static final String URL = "https://" + ZCLProperties.getString("log.query.domain")+ LQConstants.Endpoint.PROJECT_ACTION.getEndpoint();
	private final ProjectParamsImpl projectParams;
	private final LQProjectImpl.Action action;


	public LQProjectConfig(ProjectParamsImpl projectParams, LQProjectImpl.Action action) 
	{
		this.projectParams = projectParams;
		this.action = action;
	}


	@Override
	public String getURL() 
	{
		return URL;
	}

	@Override
	public Map<String, String> getParams() throws LQException
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(LQConstants.LQApiParamKey.ACTION.getKey(), action.getValue());

		// CREATE adds the project name, RENAME adds the app id and new name, and DELETE and
		// UNDO_DELETE add only the app id; any other action sends just the action key.
		switch (action)
		{
		case CREATE:
			params.put(LQConstants.LQApiParamKey.PROJECT.getKey(), projectParams.getProjectName());
			break;


		case RENAME:
			params.put(LQConstants.LQApiParamKey.APP_ID.getKey(), projectParams.getLqAppId());
			params.put(LQConstants.LQApiParamKey.PROJECT_NAME.getKey(), projectParams.getNewName());
			break;


		case DELETE:
		case UNDO_DELETE:
			params.put(LQConstants.LQApiParamKey.APP_ID.getKey(), projectParams.getLqAppId());
			break;
		default:
			break;
		}

		// The map is handed to addISCSignature only after every parameter is in place, and that
		// call's result is what gets returned.
		return addISCSignature(params);
	}


	@Override
	public Map<String, String> getHeaders()
	{
		return null;
	}

	@Override
	public HttpEntity getEntity() throws IOException
	{
		return null;
	}
}
