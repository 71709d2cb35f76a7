package com.zoho.commons.logquery;

import com.zoho.commons.logquery.exception.LQException;
import com.zoho.commons.logquery.internal.LQConstants;
import com.zoho.commons.logquery.internal.logtype.LogTypeCreatorImpl;

import java.util.List;

/**
 * Fluent builder for log types. Set the name, category and fields, then call create.
 */
public interface LogTypeCreator
{
    /**
     * Whether each call returns a new builder depends on LogTypeCreatorImpl.instance.
     */
    public static LogTypeCreator newInstance()
    {
        return LogTypeCreatorImpl.instance();
    }
    
    public LogTypeCreator withName( String name );
    
    public LogTypeCreator withType( LQConstants.LogTypeCategory type );
    
    public LogTypeCreator withField( Field field );
    
    public LogTypeCreator withFields( List<Field> fields );
    
    /**
     * Sends the definition built up by the with methods.
     */
    public void create() throws LQException;
}
