/*
 * Static factory for log-type fields. The arguments pass to FieldImpl in the same order, so the
 * six booleans must keep their positions.
 */
package com.zoho.commons.logquery;

import com.zoho.commons.logquery.internal.LQConstants;
import com.zoho.commons.logquery.internal.logtype.FieldImpl;

/**
 * One field of a log type, as sent in the fields JSON.
 */
public interface Field
{
    public static Field newInstance( String fieldName, LQConstants.FieldDataType dataType, boolean analysed,
        boolean groupBy, boolean stat, boolean searchable, boolean storable, LQConstants.FieldFormat fieldFormat )
    {
        return new FieldImpl( fieldName, dataType, analysed, groupBy, stat, searchable, storable, fieldFormat );
    }
}
