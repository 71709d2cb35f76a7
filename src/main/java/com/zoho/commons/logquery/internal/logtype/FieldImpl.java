/*
 * Immutable description of one log-type field: its name, data type, format and five flags, all set
 * once in the constructor and only read back afterwards. Nothing here checks its arguments, so
 * nulls are kept and returned as given.
 */
package com.zoho.commons.logquery.internal.logtype;

import com.zoho.commons.logquery.Field;
import com.zoho.commons.logquery.internal.LQConstants;

public class FieldImpl implements Field
{
    private final String fieldName;
    private final LQConstants.FieldDataType dataType;
    private final boolean analysed;
    private final boolean groupBy;
    private final boolean stat;
    private final boolean searchable;
    private final boolean storable;
    private final LQConstants.FieldFormat fieldFormat;
    
    /**
     * Five booleans come in a row, in the order analysed, groupBy, stat, searchable, storable; the
     * compiler cannot catch two of them swapped, so the order at each call site matters.
     */
    public FieldImpl( String fieldName, LQConstants.FieldDataType dataType, boolean analysed, boolean groupBy,
        boolean stat, boolean searchable, boolean storable, LQConstants.FieldFormat fieldFormat )
    {
        this.fieldName = fieldName;
        this.dataType = dataType;
        this.analysed = analysed;
        this.groupBy = groupBy;
        this.stat = stat;
        this.searchable = searchable;
        this.storable = storable;
        this.fieldFormat = fieldFormat;
    }
    
    public String getFieldName()
    {
        return fieldName;
    }
    
    public LQConstants.FieldDataType getDataType()
    {
        return dataType;
    }
    
    public boolean isAnalysed()
    {
        return analysed;
    }
    
    public boolean isGroupBy()
    {
        return groupBy;
    }
    
    public boolean isStat()
    {
        return stat;
    }
    
    public boolean isSearchable()
    {
        return searchable;
    }
    
    public boolean isStorable()
    {
        return storable;
    }
    
    public LQConstants.FieldFormat getFieldFormat()
    {
        return fieldFormat;
    }
}
