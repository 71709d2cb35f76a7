package com.adventnet.iam;

/** Stand-in for the sign-in service's utility: no one signs in here, so there is no current service org. */
public class IAMUtil
{
	public static ServiceOrg getCurrentServiceOrg()
	{
		return null;
	}
}
