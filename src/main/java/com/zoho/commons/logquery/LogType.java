package com.zoho.commons.logquery;

import com.zoho.commons.logquery.internal.LQConstants;

/**
 * Name and category of an existing log type.
 */
public interface LogType
{
    public String getLogTypeName();
    
    public LQConstants.LogTypeCategory getLogTypeCategory();
}
