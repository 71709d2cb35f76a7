package com.adventnet.iam;

/** Stand-in for the sign-in service's service org: an org known by its zsoid. */
public class ServiceOrg
{
	private final String zsoid;

	public ServiceOrg(String zsoid)
	{
		this.zsoid = zsoid;
	}

	public String getZsoid()
	{
		return zsoid;
	}
}
