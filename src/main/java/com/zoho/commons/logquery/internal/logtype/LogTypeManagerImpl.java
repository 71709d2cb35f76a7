/*
 * Finds a log type by fetching the server's full list and scanning it for the name, and deletes
 * one by first finding it and then posting a delete action for it. Nothing is kept between calls,
 * so every lookup makes one request and a delete makes two. A server-side failure becomes an
 * LQLogTypeException carrying the server's message and code.
 */
package com.zoho.commons.logquery.internal.logtype;

import com.zoho.commons.logquery.LogType;
import com.zoho.commons.logquery.LogTypeManager;
import com.zoho.commons.logquery.exception.LQException;
import com.zoho.commons.logquery.exception.LQLogTypeException;
import com.zoho.commons.logquery.internal.LQConstants;
import com.zoho.commons.logquery.internal.sender.LQHttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Learns the log types from the server on every lookup; nothing is cached.
 */
public class LogTypeManagerImpl implements LogTypeManager
{
    @Override
    public LogType getLogType( String name ) throws LQException
    {
        LogTypeImpl listing = new LogTypeImpl();
        // The listing request gets only an action, and no log-type name is set on it.
        listing.setAction( LogTypeImpl.Action.GET_ALL_SERVICE_LOGTYPES );
        JSONObject response = LQHttpHandler.executeGet( listing );
        // The listing is judged against the same success code that searches use.
        checkResponse( response, LQConstants.SuccessCode.QUERY_SEARCH );
        
        // Each entry: {"logtype":"<name>","logtypeCategory":<int code>}.
        JSONArray logTypes = response.getJSONArray( "logtypes" );
        for ( int i = 0; i < logTypes.length(); i++ )
        {
            JSONObject entry = logTypes.getJSONObject( i );
            // Exact, case-sensitive match, and the first match wins; a null name matches nothing,
            // and an entry without the key makes getString throw.
            if ( entry.getString( LQConstants.LQApiParamKey.LOG_TYPE.getKey() ).equals( name ) )
            {
                LogTypeImpl logType = new LogTypeImpl();
                logType.setLogTypeName( name );
                logType.setLogTypeCategory( LQConstants.LogTypeCategory.valueOf( entry.getInt( "logtypeCategory" ) ) );
                return logType;
            }
        }
        // Returns null, not an exception, when no entry matches, so callers must check for it.
        return null;
    }
    
    @Override
    public void deleteLogType( String name ) throws LQException
    {
        LogTypeImpl logType = ( LogTypeImpl ) getLogType( name );
        if ( logType == null )
        {
            throw new LQLogTypeException( "LogType Does Not Exist." );
        }
        logType.setAction( LogTypeImpl.Action.DELETE );
        // Validation runs after the action is switched to DELETE, so it sees the request as it
        // will be sent.
        logType.validate();
        checkResponse( LQHttpHandler.executePost( logType ), LQConstants.SuccessCode.LOGTYPE_DELETION );
    }
    
    private static void checkResponse( JSONObject response, LQConstants.SuccessCode successCode )
        throws LQLogTypeException
    {
        if ( !response.get( "ErrorCode" ).equals( successCode.getValue() ) )
        {
            // The casts expect Message to be a string and ErrorCode an int; a value of another
            // type throws ClassCastException instead of this exception.
            throw new LQLogTypeException( ( String ) response.get( "Message" ), ( int ) response.get( "ErrorCode" ) );
        }
    }
}
