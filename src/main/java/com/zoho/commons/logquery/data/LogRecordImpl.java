/*
 * Stores a log record's fields in one JSONObject, which getJsonObject hands to the upload code as
 * it stands, so records built here and records wrapped from search results behave alike.
 */
package com.zoho.commons.logquery.data;

import org.json.JSONObject;

public class LogRecordImpl implements LogRecord
{
    private final JSONObject jsonObject;
    
    LogRecordImpl()
    {
        this( new JSONObject() );
    }
    
    public LogRecordImpl( JSONObject jsonObject )
    {
        this.jsonObject = jsonObject;
    }
    
    @Override
    public LogRecord put( String fieldName, Object value )
    {
        jsonObject.put( fieldName, value );
        return this;
    }
    
    @Override
    public Object get( String fieldName )
    {
        // opt gives null for a missing key instead of throwing, which is how get keeps its
        // null-when-absent rule.
        return jsonObject.opt( fieldName );
    }
    
    public JSONObject getJsonObject()
    {
        return jsonObject;
    }
}
