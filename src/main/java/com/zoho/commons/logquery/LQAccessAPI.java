/*
 * Static entry point: one LogTypeManager shared by all callers, and project creation that
 * delegates to LQProjectImpl.
 */
package com.zoho.commons.logquery;

import com.zoho.commons.logquery.exception.LQException;
import com.zoho.commons.logquery.internal.logtype.LogTypeManagerImpl;
import com.zoho.commons.logquery.internal.project.LQProjectImpl;

/**
 * Entry to the log-query service: log types, projects, search and upload.
 */
public class LQAccessAPI
{
    /**
     * Created once when the class loads; every getLogTypeManager call returns this same instance.
     */
    private static final LogTypeManager LOG_TYPE_MANAGER = new LogTypeManagerImpl();
    
    public static LogTypeManager getLogTypeManager()
    {
        return LOG_TYPE_MANAGER;
    }
    
    public static LQProject createProject( String projectName ) throws LQException
    {
        return LQProjectImpl.create( projectName );
    }
}
