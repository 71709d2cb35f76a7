/*
 * Fluent search settings: query text, date range, page size and sort order.
 */
package com.zoho.commons.logquery;

import com.zoho.commons.logquery.exception.LQException;
import com.zoho.commons.logquery.internal.LQConstants;

import java.time.LocalDateTime;

/**
 * A search over one project's logs. Obtained from LQProject.getQueryBuilder().
 */
public interface QueryBuilder
{
    public QueryBuilder query( String query );
    
    public QueryBuilder fromDate( LocalDateTime fromDate );
    
    public QueryBuilder toDate( LocalDateTime toDate );
    
    /**
     * Sets how many logs each server fetch returns, and so how often the iterator pages.
     */
    public QueryBuilder withLogsPerFetch( int logsPerFetch );
    
    public QueryBuilder withOrder( LQConstants.QuerySortOrder order );
    
    /**
     * Runs the search with the settings chained so far.
     */
    public LQRecord.Iterator execute() throws LQException;
}
