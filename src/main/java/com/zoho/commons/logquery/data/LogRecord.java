/*
 * A log entry as a field-to-value map: get one from newInstance, fill it with chained put calls,
 * and read fields back by name.
 */
package com.zoho.commons.logquery.data;

/**
 * One log entry: built field by field for upload, and returned by a search.
 */
public interface LogRecord
{
    public static LogRecord newInstance()
    {
        return new LogRecordImpl();
    }
    
    /**
     * Returns the same record, so several puts can be written as one chain.
     */
    public LogRecord put( String fieldName, Object value );
    
    /**
     * Null when the record has no such field.
     */
    public Object get( String fieldName );
}
