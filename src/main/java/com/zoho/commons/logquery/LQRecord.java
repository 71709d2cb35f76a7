/*
 * Wraps a search result behind a paging iterator.
 */
package com.zoho.commons.logquery;

import com.zoho.commons.logquery.data.LogRecord;
import com.zoho.commons.logquery.exception.LQException;

/**
 * The answer of a search. Its iterator fetches the next page from the server when the current one
 * is used up, so its methods throw LQException.
 */
public interface LQRecord
{
    public Iterator getRecordIterator();
    
    public interface Iterator
    {
        /**
         * May reach the server to fetch the next page, and so can fail.
         */
        public boolean hasNext() throws LQException;
        
        public LogRecord next() throws LQException;
    }
}
