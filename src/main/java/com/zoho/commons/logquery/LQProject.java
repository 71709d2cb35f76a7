/*
 * Operations on one project. Log types must be associated before upload; search starts at
 * getQueryBuilder.
 */
package com.zoho.commons.logquery;

import com.zoho.commons.logquery.data.LogRecord;
import com.zoho.commons.logquery.exception.LQException;
import com.zoho.commons.logquery.internal.LQConstants;

import java.util.List;

/**
 * One log-query project, known by the app id the server gave it.
 */
public interface LQProject
{
    /**
     * Identifies the project for all the other calls.
     */
    public String getLqAppId();
    
    public void rename( String newName ) throws LQException;
    
    public void delete() throws LQException;
    
    public void undoDelete() throws LQException;
    
    /**
     * additionalFields may be null; a COMMON log type takes none.
     */
    public void associateLogType( String logTypeName, String description, int storageDays, int searchableDays,
        List<Field> additionalFields ) throws LQException;
    
    public void removeLogType( String logTypeName ) throws LQException;
    
    public QueryBuilder getQueryBuilder();
    
    /**
     * Records go to the named log type; the upload type picks the mode.
     */
    public void upload( String logTypeName, List<LogRecord> records, LQConstants.ProjectUploadType uploadType )
        throws LQException;
}
