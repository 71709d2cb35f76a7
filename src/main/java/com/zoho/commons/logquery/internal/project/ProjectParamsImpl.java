/*
 * Mutable holder shared by a project and the requests built for it: the name is fixed, while the
 * app id is filled in after creation and the new name is set just before a rename. Nothing here is
 * synchronised.
 */
package com.zoho.commons.logquery.internal.project;

/**
 * The project a request is for: its name, the app id the server gave it, and the new name for a
 * rename.
 */
public class ProjectParamsImpl
{
	private final String projectName;
	private String lqAppId;
	private String newName;

	public ProjectParamsImpl(String projectName, String lqAppId)
	{
		this.projectName = projectName;
		this.lqAppId = lqAppId;
	}

	public String getProjectName()
	{
		return projectName;
	}

	public String getLqAppId()
	{
		return lqAppId;
	}

	public void setLqAppId(String lqAppId)
	{
		this.lqAppId = lqAppId;
	}

	public String getNewName()
	{
		return newName;
	}

	public void setNewName(String newName)
	{
		this.newName = newName;
	}
}
