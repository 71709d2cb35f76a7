/*
 * Carries out project operations against the server: create, rename, delete, undo-delete,
 * associating and removing log types, and uploading records. Each operation posts a request object
 * through LQHttpHandler and compares the answer's ErrorCode with that operation's success code; a
 * mismatch becomes an exception holding the whole response. One ProjectParamsImpl is shared by the
 * project and every request it builds, so create's setLqAppId and rename's setNewName change what
 * later requests send. Log-type operations first look the type up, which costs one extra request
 * each time.
 */
package com.zoho.commons.logquery.internal.project;

import com.zoho.commons.logquery.Field;
import com.zoho.commons.logquery.LQAccessAPI;
import com.zoho.commons.logquery.LQProject;
import com.zoho.commons.logquery.QueryBuilder;
import com.zoho.commons.logquery.data.LogRecord;
import com.zoho.commons.logquery.exception.LQException;
import com.zoho.commons.logquery.exception.LQLogTypeException;
import com.zoho.commons.logquery.exception.LQProjectException;
import com.zoho.commons.logquery.exception.LQUploadException;
import com.zoho.commons.logquery.internal.LQConstants;
import com.zoho.commons.logquery.internal.QueryBuilderImpl;
import com.zoho.commons.logquery.internal.logtype.LogTypeImpl;
import com.zoho.commons.logquery.internal.sender.LQHttpHandler;
import com.zoho.commons.logquery.internal.sender.LogSenderAsFile;
import com.zoho.commons.logquery.internal.sender.ZQueueLogSenderResource;
import com.zoho.commons.logquery.internal.sender.ZQueueSender;

import java.util.List;

import org.json.JSONObject;

public class LQProjectImpl implements LQProject
{
	/**
	 * Shared, not copied, so changes made through its setters reach every later request from this
	 * project.
	 */
	private final ProjectParamsImpl projectParams;

	private LQProjectImpl(ProjectParamsImpl projectParams)
	{
		this.projectParams = projectParams;
	}

	/**
	 * The server answers a CREATE with the new project's app id under the "appid" key.
	 */
	public static LQProjectImpl create(String projectName) throws LQException
	{
		// The app id starts out null and is filled in from the server's answer.
		ProjectParamsImpl params = new ProjectParamsImpl(projectName, null);
		JSONObject response = execute(params, Action.CREATE, LQConstants.SuccessCode.PROJECT_CREATION);
		// String.valueOf accepts a numeric or a string appid alike; a missing key makes get throw
		// JSONException before any project object exists.
		params.setLqAppId(String.valueOf(response.get(LQConstants.LQApiParamKey.APP_ID.getKey())));
		return new LQProjectImpl(params);
	}

	@Override
	public String getLqAppId()
	{
		return projectParams.getLqAppId();
	}

	@Override
	public void rename(String newName) throws LQException
	{
		// The new name is set before sending and stays on the shared params even if the request
		// fails; projectName itself never changes.
		projectParams.setNewName(newName);
		// Rename and undo-delete are judged against the creation success code.
		execute(projectParams, Action.RENAME, LQConstants.SuccessCode.PROJECT_CREATION);
	}

	@Override
	public void delete() throws LQException
	{
		execute(projectParams, Action.DELETE, LQConstants.SuccessCode.PROJECT_DELETION);
	}

	@Override
	public void undoDelete() throws LQException
	{
		execute(projectParams, Action.UNDO_DELETE, LQConstants.SuccessCode.PROJECT_CREATION);
	}

	@Override
	public void associateLogType(String logTypeName, String description, int storageDays, int searchableDays, List<Field> additionalFields) throws LQException
	{
		LogTypeAssociationConfigImpl config = newAssociation(logTypeName, LogTypeAssociationConfigImpl.Action.ASSOCIATE);
		config.setDescription(description);
		config.setStorageDays(storageDays);
		config.setSearchableDays(searchableDays);
		// A null list is never passed to the config.
		if (additionalFields != null)
		{
			config.setAdditionalFields(additionalFields);
		}
		// Validation comes before the association post, so bad settings fail without sending it,
		// although the log-type lookup request has already been made.
		config.validate();
		checkResponse(LQHttpHandler.executePost(config), LQConstants.SuccessCode.ASSOCIATION);
	}

	@Override
	public void removeLogType(String logTypeName) throws LQException
	{
		LogTypeAssociationConfigImpl config = newAssociation(logTypeName, LogTypeAssociationConfigImpl.Action.REMOVE);
		// Removal is not validated first and is judged against the same association success code.
		checkResponse(LQHttpHandler.executePost(config), LQConstants.SuccessCode.ASSOCIATION);
	}

	@Override
	public QueryBuilder getQueryBuilder()
	{
		return QueryBuilderImpl.instance(projectParams);
	}

	@Override
	public void upload(String logTypeName, List<LogRecord> records, LQConstants.ProjectUploadType uploadType) throws LQException
	{
		// A null uploadType makes the switch throw NullPointerException.
		switch (uploadType)
		{
		case FILE:
			JSONObject response = LQHttpHandler.executePost(new LogSenderAsFile(getLqAppId(), logTypeName, records));
			if (!response.get("ErrorCode").equals(LQConstants.SuccessCode.LOG_UPLOAD.getValue()))
			{
				// The whole response becomes the message, and no cause is attached.
				throw new LQUploadException(response.toString(), null);
			}
			break;

		case ZQUEUE:
			// The queue path returns once send returns; no server answer is checked here.
			ZQueueSender.getInstance().send(new ZQueueLogSenderResource(getLqAppId(), logTypeName, records));
			break;
		}
	}

	private LogTypeAssociationConfigImpl newAssociation(String logTypeName, LogTypeAssociationConfigImpl.Action action) throws LQException
	{
		// The cast requires the log-type manager to hand back LogTypeImpl instances.
		LogTypeImpl logType = (LogTypeImpl) LQAccessAPI.getLogTypeManager().getLogType(logTypeName);
		if (logType == null)
		{
			throw new LQLogTypeException("LogType Does Not Exist.");
		}
		LogTypeAssociationConfigImpl config = new LogTypeAssociationConfigImpl();
		config.setAction(action);
		config.setLogType(logType);
		config.setProjectParams(projectParams);
		return config;
	}

	private static JSONObject execute(ProjectParamsImpl params, Action action, LQConstants.SuccessCode successCode) throws LQException
	{
		// Every project action posts a fresh LQProjectConfig built from the params passed in.
		return checkResponse(LQHttpHandler.executePost(new LQProjectConfig(params, action)), successCode);
	}

	private static JSONObject checkResponse(JSONObject response, LQConstants.SuccessCode successCode) throws LQProjectException
	{
		if (!response.get("ErrorCode").equals(successCode.getValue()))
		{
			throw new LQProjectException(response.toString());
		}
		return response;
	}

	/**
	 * The action's name is what is sent to the project-action endpoint.
	 */
	public enum Action
	{
		CREATE,
		RENAME,
		DELETE,
		UNDO_DELETE;

		public String getValue()
		{
			return name();
		}
	}
}
