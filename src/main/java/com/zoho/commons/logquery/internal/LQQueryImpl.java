/*
 * Holds one search's fixed settings plus a page cursor, and turns them into signed GET parameters
 * for LQHttpHandler. Builder collects the settings, but build checks nothing, so validate must be
 * called for null or blank values to be caught. LQRecordImpl reads logsPerFetch to recognise a
 * full page and calls nextRange before each follow-up fetch; getParams is then called again, so
 * every page's range is signed afresh. The cursor only moves forward, so a second pass over the
 * same instance starts where the first one stopped.
 */
package com.zoho.commons.logquery.internal;

import com.google.common.base.Preconditions;
import com.zoho.commons.Validates;
import com.zoho.commons.logquery.exception.LQException;
import com.zoho.commons.logquery.internal.project.ProjectParamsImpl;
import com.zoho.commons.logquery.internal.sender.HttpCaller;
import com.zoho.queue.shaded.org.apache.http.HttpEntity;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * One search, sent as a GET. The dates go out as epoch millis in the system time zone and the
 * range as "first-last" (1-based, inclusive); the range moves on as pages are fetched.
 */
public class LQQueryImpl implements HttpCaller, Validates
{
    private final ProjectParamsImpl params;
    private final LQConstants.QueryType responseType;
    private final String query;
    private final LocalDateTime fromDate;
    private final LocalDateTime toDate;
    private final int logsPerFetch;
    private final LQConstants.QuerySortOrder order;
    /**
     * 1-based index of the first log of the current page; only nextRange changes it.
     */
    private int rangeStart = 1;
    
    private LQQueryImpl( Builder builder )
    {
        this.params = builder.params;
        this.responseType = builder.responseType;
        this.query = builder.query;
        this.fromDate = builder.fromDate;
        this.toDate = builder.toDate;
        this.logsPerFetch = builder.logsPerFetch;
        this.order = builder.order;
    }
    
    int getLogsPerFetch()
    {
        return logsPerFetch;
    }
    
    void nextRange()
    {
        // Advances by exactly one page, so no log is skipped or repeated: with 100 per fetch, 1
        // becomes 101, 101 becomes 201.
        rangeStart += logsPerFetch;
    }
    
    @Override
    public String getURL()
    {
        // validate does not check responseType, so withResponseType must be called on the builder;
        // if it is not, this line throws NullPointerException.
        return responseType.getSearchUrl();
    }
    
    @Override
    public Map<String, String> getParams() throws LQException
    {
        HashMap<String, String> map = new HashMap<>();
        map.put( LQConstants.LQApiParamKey.APP_ID.getKey(), params.getLqAppId() );
        map.put( LQConstants.LQApiParamKey.QUERY.getKey(), query );
        map.put( LQConstants.LQApiParamKey.FROM_DATE_TIME.getKey(), toMillis( fromDate ) );
        map.put( LQConstants.LQApiParamKey.TO_DATE_TIME.getKey(), toMillis( toDate ) );
        // The end of the range is inclusive: start 1 with 100 per fetch gives "1-100", and start
        // 101 gives "101-200".
        map.put( LQConstants.LQApiParamKey.RANGE.getKey(), rangeStart + "-" + ( rangeStart + logsPerFetch - 1 ) );
        map.put( LQConstants.LQApiParamKey.ORDER.getKey(), order.getValue() );
        // Signing comes last, so the signature covers every parameter put above; a parameter added
        // after this call would go out unsigned.
        return addISCSignature( map );
    }
    
    private static String toMillis( LocalDateTime dateTime )
    {
        // Reads the local date-time in the JVM's default zone, so the same LocalDateTime gives
        // different millis on servers set to different zones.
        return String.valueOf( dateTime.atZone( ZoneId.systemDefault() ).toInstant().toEpochMilli() );
    }
    
    @Override
    public Map<String, String> getHeaders()
    {
        // No extra headers; LQHttpHandler skips a null header map.
        return null;
    }
    
    @Override
    public HttpEntity getEntity() throws IOException
    {
        // A null entity makes executePost send the parameters as a form body; executeGet never
        // reads the entity.
        return null;
    }
    
    @Override
    public boolean validate()
    {
        // Each Preconditions call throws NullPointerException or IllegalArgumentException with its
        // message, so this method either returns true or throws, and never returns false.
        Preconditions.checkNotNull( params.getLqAppId(), "Project appid should not be null" );
        Preconditions.checkArgument( StringUtils.isNotBlank( query ), "Query should not be empty" );
        Preconditions.checkNotNull( fromDate, "From date should not be null" );
        Preconditions.checkNotNull( toDate, "To date should not be null" );
        Preconditions.checkArgument( logsPerFetch > 0, "Logs per fetch should be positive" );
        Preconditions.checkNotNull( order, "Order should not be null" );
        return true;
    }
    
    /**
     * Unless set, 100 logs are fetched per request, newest first.
     */
    public static class Builder
    {
        /**
         * The only builder field fixed at construction; its app id is signed into every request of
         * the built query.
         */
        private final ProjectParamsImpl params;
        private LQConstants.QueryType responseType;
        private String query;
        private LocalDateTime fromDate;
        private LocalDateTime toDate;
        private int logsPerFetch = 100;
        private LQConstants.QuerySortOrder order = LQConstants.QuerySortOrder.DESC;
        
        public Builder( ProjectParamsImpl params )
        {
            this.params = params;
        }
        
        public Builder withResponseType( LQConstants.QueryType responseType )
        {
            this.responseType = responseType;
            return this;
        }
        
        public Builder query( String query )
        {
            this.query = query;
            return this;
        }
        
        public Builder fromDate( LocalDateTime fromDate )
        {
            this.fromDate = fromDate;
            return this;
        }
        
        public Builder toDate( LocalDateTime toDate )
        {
            this.toDate = toDate;
            return this;
        }
        
        public Builder withLogsPerFetch( int logsPerFetch )
        {
            // Zero or a negative value is stored without complaint here and is rejected only later
            // by validate.
            this.logsPerFetch = logsPerFetch;
            return this;
        }
        
        public Builder withOrder( LQConstants.QuerySortOrder order )
        {
            this.order = order;
            return this;
        }
        
        public LQQueryImpl build()
        {
            // Each call gives a new query whose cursor starts at 1; all queries built here share
            // the same params object.
            return new LQQueryImpl( this );
        }
    }
}
