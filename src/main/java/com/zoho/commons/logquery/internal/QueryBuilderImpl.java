/*
 * Fluent query builder that forwards each setting to an LQQueryImpl builder and returns itself for
 * chaining. execute then builds and validates the query, sends it as an HTTP GET through
 * LQHttpHandler, and turns the JSON reply into a record iterator.
 */
package com.zoho.commons.logquery.internal;

import com.zoho.commons.logquery.LQRecord;
import com.zoho.commons.logquery.QueryBuilder;
import com.zoho.commons.logquery.exception.LQException;
import com.zoho.commons.logquery.internal.project.ProjectParamsImpl;
import com.zoho.commons.logquery.internal.sender.LQHttpHandler;

import java.time.LocalDateTime;

public class QueryBuilderImpl implements QueryBuilder
{
    /**
     * The one builder that every setter mutates; execute builds from its current state.
     */
    private final LQQueryImpl.Builder query;
    
    public static QueryBuilder instance( ProjectParamsImpl params )
    {
        return new QueryBuilderImpl( params );
    }
    
    private QueryBuilderImpl( ProjectParamsImpl params )
    {
        query = new LQQueryImpl.Builder( params );
        // Every query from this class targets the NON_ZOHO search URL, and no setter here changes
        // it.
        query.withResponseType( LQConstants.QueryType.NON_ZOHO );
    }
    
    @Override
    public QueryBuilder query( String query )
    {
        this.query.query( query );
        return this;
    }
    
    @Override
    public QueryBuilder fromDate( LocalDateTime fromDate )
    {
        query.fromDate( fromDate );
        return this;
    }
    
    @Override
    public QueryBuilder toDate( LocalDateTime toDate )
    {
        query.toDate( toDate );
        return this;
    }
    
    @Override
    public QueryBuilder withLogsPerFetch( int logsPerFetch )
    {
        query.withLogsPerFetch( logsPerFetch );
        return this;
    }
    
    @Override
    public QueryBuilder withOrder( LQConstants.QuerySortOrder order )
    {
        query.withOrder( order );
        return this;
    }
    
    @Override
    public LQRecord.Iterator execute() throws LQException
    {
        LQQueryImpl queryImpl = query.build();
        // Validation runs on the built query before the GET is sent.
        queryImpl.validate();
        
        return LQRecordImpl.getJsonAsResult(
            LQHttpHandler.executeGet( queryImpl ), queryImpl )
            .getRecordIterator();
    }
}
