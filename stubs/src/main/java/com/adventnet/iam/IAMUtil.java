package com.adventnet.iam;

/** Stand-in for the sign-in service's utility: the current thread's service org, null unless a host or test sets one. */
public class IAMUtil
{
	private static final ThreadLocal<ServiceOrg> CURRENT_SERVICE_ORG = new ThreadLocal<>();

	public static ServiceOrg getCurrentServiceOrg()
	{
		return CURRENT_SERVICE_ORG.get();
	}

	public static void setCurrentServiceOrg(ServiceOrg serviceOrg)
	{
		CURRENT_SERVICE_ORG.set(serviceOrg);
	}
}
