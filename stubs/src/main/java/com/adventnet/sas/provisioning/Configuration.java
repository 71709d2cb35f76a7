package com.adventnet.sas.provisioning;

/** Stand-in for the host's provisioning configuration: the read-only mode flag the host sets. */
public class Configuration
{
	public static boolean isAppReadOnly = false;
}
