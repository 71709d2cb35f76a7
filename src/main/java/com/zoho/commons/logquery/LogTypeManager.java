/*
 * Lookup and removal of log types by name.
 */
package com.zoho.commons.logquery;

import com.zoho.commons.logquery.exception.LQException;

/**
 * The service's log types, as the log-query server lists them.
 */
public interface LogTypeManager
{
    /**
     * Null when the server has no log type with this name.
     */
    public LogType getLogType( String name ) throws LQException;
    
    /**
     * Takes the same name getLogType uses.
     */
    public void deleteLogType( String name ) throws LQException;
}
