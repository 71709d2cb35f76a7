/*
 * Collects the settings for attaching a log type to a project, or removing it, and turns them into
 * a signed parameter map. Callers fill it through the setters and check it with validate. The
 * chosen Action then selects both the endpoint and which parameters go out. Additional fields are
 * serialized into one JSON array string under the "fields" parameter. Headers and entity are null.
 */
package com.zoho.commons.logquery.internal.project;

import com.google.common.base.Preconditions;
import com.zoho.commons.Validates;
import com.zoho.commons.logquery.Field;
import com.zoho.commons.logquery.exception.LQException;
import com.zoho.commons.logquery.internal.LQConstants;
import com.zoho.commons.logquery.internal.logtype.FieldImpl;
import com.zoho.commons.logquery.internal.logtype.LogTypeImpl;
import com.zoho.commons.logquery.internal.sender.HttpCaller;
import com.zoho.commons.util.ZCLProperties;
import com.zoho.queue.shaded.org.apache.http.HttpEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogTypeAssociationConfigImpl implements HttpCaller, Validates
{
	/**
	 * Both endpoint URLs are fixed at class load, and the Action enum binds each one to its
	 * action.
	 */
	private static final String CONFIG_URL = "https://" + ZCLProperties.getString("log.query.domain")+ LQConstants.Endpoint.CONFIGURE_LOGTYPE.getEndpoint();
	private static final String DELETE_URL = "https://" + ZCLProperties.getString("log.query.domain")+ LQConstants.Endpoint.DELETE_LOGTYPE.getEndpoint();
	/**
	 * Category value written into every additional field's JSON object.
	 */
	private static final String CATEGORY_DEFAULT = "1";

	private LogTypeImpl logType;
	private ProjectParamsImpl projectParams;
	private String description;
	private int storageDays;
	private int searchableDays;
	/**
	 * Constant flags, sent as "true" and "false" on every ASSOCIATE request.
	 */
	private final boolean preDefined = true;
	private final boolean autoDiscovered = false;
	/**
	 * Stays null until the first setAdditionalField(s) call; afterwards fields are appended in
	 * call order and duplicates are kept.
	 */
	private List<Field> hybridFields;
	/**
	 * Must be set before getURL or getParams; with a null action, both the apiUrl read and the
	 * switch throw NullPointerException.
	 */
	private Action action;

	/**
	 * Package-private, so instances are created only inside this package and configured through
	 * the setters.
	 */
	LogTypeAssociationConfigImpl()
	{
	}


	public LogTypeImpl getLogType() {
		return logType;
	}

	public ProjectParamsImpl getProjectParams() {
		return projectParams;
	}

	public Action getAction() {
		return action;
	}


	public void setAction(Action action) 
	{
		this.action = action;
	}


	public void setLogType(LogTypeImpl logType) 
	{
		this.logType = logType;
	}


	public void setProjectParams(ProjectParamsImpl projectParams) 
	{
		this.projectParams = projectParams;
	}


	public void setDescription(String description) 
	{
		this.description = description;
	}


	public void setStorageDays(int storageDays) 
	{
		this.storageDays = storageDays;
	}


	public void setSearchableDays(int searchableDays) 
	{
		this.searchableDays = searchableDays;
	}


	public String getDescription() {
		return description;
	}


	public int getStorageDays() {
		return storageDays;
	}


	public int getSearchableDays() {
		return searchableDays;
	}


	public void setAdditionalField(Field field) 
	{
		if (hybridFields == null)
		{
			hybridFields = new ArrayList<Field>();
		}
		hybridFields.add(field);
	}


	/**
	 * Creates the list lazily like setAdditionalField, then appends all entries; a null argument
	 * makes addAll throw NullPointerException.
	 */
	public void setAdditionalFields(List<Field> fields) 
	{
		if (hybridFields == null)
		{
			hybridFields = new ArrayList<Field>();
		}
		hybridFields.addAll(fields);
	}


	@Override
	public String getURL() 
	{
		// ASSOCIATE resolves to CONFIG_URL and REMOVE resolves to DELETE_URL.
		return action.apiUrl;
	}


	@Override
	public Map<String, String> getParams() throws LQException
	{
		HashMap<String, String> params = new HashMap<String, String>();

		// App id and log type name go out for both actions, so projectParams and logType must be
		// non-null, which validate checks.
		params.put(LQConstants.LQApiParamKey.APP_ID.getKey(), projectParams.getLqAppId());
		params.put(LQConstants.LQApiParamKey.LOG_TYPE.getKey(), logType.getLogTypeName());
		switch (action) 
		{
		// Numbers are sent as decimal strings, e.g. storageDays 30 becomes "30"; "fields" is added
		// only when at least one additional field exists.
		case ASSOCIATE: 
			//description, storage days, searchable days, predefined, auto discovered, additional fields
			params.put("description", description);
			params.put("storage_days", String.valueOf(storageDays));
			params.put("searchable_days", String.valueOf(searchableDays));
			params.put("predefined", String.valueOf(preDefined));
			params.put("auto_discovered", String.valueOf(autoDiscovered));
			if (null != hybridFields && !hybridFields.isEmpty()) 
			{
				params.put("fields", getFieldsAsJsonArray(hybridFields));
			}
			break;

		// The action parameter carries the enum's value "DELETE", not its name REMOVE.
		case REMOVE:
			params.put(LQConstants.LQApiParamKey.ACTION.getKey(), action.getValue());
			break;
		default:
			break;
		}
		return addISCSignature(params);
	}


	/**
	 * Each field is cast to FieldImpl, so any other Field implementation throws
	 * ClassCastException. One JSON object is produced per field, in list order; two fields give a
	 * string of the form "[{...},{...}]".
	 */
	private String getFieldsAsJsonArray(List<Field> hybridFields) 
	{
		JSONArray jsonArr = new JSONArray();

		for (Field obj : hybridFields) {
			FieldImpl field = (FieldImpl)obj;
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("name", field.getFieldName());
			jsonObj.put("type" , field.getDataType().getValue());
			jsonObj.put("analysed", field.isAnalysed());
			jsonObj.put("groupby", field.isGroupBy());
			jsonObj.put("stats", field.isStat());
			jsonObj.put("searchable", field.isSearchable());
			jsonObj.put("storage", field.isStorable());  
			jsonObj.put("category", CATEGORY_DEFAULT);
			jsonObj.put("field_format", field.getFieldFormat().getFieldFormatID());
			jsonArr.put(jsonObj);
		}

		return jsonArr.toString();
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


	/**
	 * Guava throws NullPointerException for a null log type or project and
	 * IllegalArgumentException for any other failed rule. A description of 99 characters passes
	 * and one of 100 fails. A COMMON log type may carry no additional fields. The action is not
	 * checked here.
	 */
	@Override
	public boolean validate() 
	{
		Preconditions.checkNotNull(logType, "LogType should not be null");
		Preconditions.checkNotNull(projectParams, "Project should not be null");
		Preconditions.checkArgument(storageDays > 0, "Storage days should be positive");
		Preconditions.checkArgument(searchableDays > 0, "Searchable days should be positive");
		Preconditions.checkArgument(description == null || description.length() < 100, "Length of description should be less than 100");
		Preconditions.checkArgument(logType.getLogTypeCategory() != (LQConstants.LogTypeCategory.COMMON) || (hybridFields == null || hybridFields.isEmpty()), "Additional fields not allowed for Common logtype");
		return true;
	}
	
	/**
	 * Pairs each action with the value sent on the wire and the endpoint it posts to.
	 */
	public static enum Action 
	{
		ASSOCIATE("ASSOCIATE", CONFIG_URL),
		REMOVE("DELETE", DELETE_URL);

		private final String value;
		private final String apiUrl;


		Action(String value, String apiUrl)
		{
			this.value = value;
			this.apiUrl = apiUrl;
		}


		public String getValue() 
		{
			return value;
		}

	}
}
