/*
 * Wraps one page of search results, and its iterator fetches later pages on demand by advancing
 * the query's range and sending the query again. The page and index belong to the outer object, so
 * every iterator from getRecordIterator shares one cursor instead of starting over. A page shorter
 * than logsPerFetch ends the iteration; a page that is exactly full triggers one more fetch, which
 * may come back empty.
 */
package com.zoho.commons.logquery.internal;

import com.zoho.commons.logquery.LQRecord;
import com.zoho.commons.logquery.data.LogRecord;
import com.zoho.commons.logquery.data.LogRecordImpl;
import com.zoho.commons.logquery.exception.LQException;
import com.zoho.commons.logquery.internal.sender.LQHttpHandler;

import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A search answer: {"ErrorCode":0,"logs":[{...},...]}. A full page means there may be more, so
 * the iterator fetches the next range when it reaches the end of a full page.
 */
public class LQRecordImpl implements LQRecord
{
    private final LQQueryImpl query;
    private JSONArray page;
    private int index;
    
    private LQRecordImpl( JSONArray page, LQQueryImpl query )
    {
        this.page = page;
        this.query = query;
    }
    
    public static LQRecordImpl getJsonAsResult( JSONObject response, LQQueryImpl query ) throws LQException
    {
        // A missing ErrorCode key makes get throw JSONException, and any code other than the
        // search success code becomes an LQException carrying the whole response.
        if ( !response.get( "ErrorCode" ).equals( LQConstants.SuccessCode.QUERY_SEARCH.getValue() ) )
        {
            throw new LQException( "[ZCL-LQ] Search failed :: " + response );
        }
        return new LQRecordImpl( response.getJSONArray( "logs" ), query );
    }
    
    @Override
    public LQRecord.Iterator getRecordIterator()
    {
        return new LQRecord.Iterator()
        {
            @Override
            public boolean hasNext() throws LQException
            {
                // Example: with 100 per fetch and a 100-log page, index reaches 100 after the
                // hundredth next, so range 101-200 is fetched and index goes back to 0; a 40-log
                // page never fetches again.
                if ( index == page.length() && page.length() == query.getLogsPerFetch() )
                {
                    query.nextRange();
                    page = getJsonAsResult( LQHttpHandler.executeGet( query ), query ).page;
                    index = 0;
                }
                return index < page.length();
            }
            
            @Override
            public LogRecord next() throws LQException
            {
                if ( !hasNext() )
                {
                    // hasNext may itself fetch, so next can throw LQException from the network as
                    // well as NoSuchElementException at the end.
                    throw new NoSuchElementException();
                }
                return new LogRecordImpl( page.getJSONObject( index++ ) );
            }
        };
    }
}
