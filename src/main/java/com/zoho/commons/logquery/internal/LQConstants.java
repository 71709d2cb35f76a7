/*
 * Constants for calls to the log query service: endpoint paths and search URLs read from
 * ZCLProperties, request parameter keys, expected success codes, and wire values for log type
 * categories, sort order, field data types, field formats and upload types. Property-backed values
 * are read once, when each enum class is first initialized, so later property changes are not
 * seen.
 */
package com.zoho.commons.logquery.internal;

import com.zoho.commons.util.ZCLProperties;

public class LQConstants
{
    public enum Endpoint
    {
        /**
         * Each path comes from a ZCLProperties key, and LogTypeImpl joins COMMON_LOGTYPE_ACTION
         * and GET_ALL_COMMON_LOGTYPES with the configured domain to build its URLs.
         */
        CONFIGURE_LOGTYPE( ZCLProperties.getString( "log.query.configureServiceLogType" ) ),
        DELETE_LOGTYPE( ZCLProperties.getString( "log.query.deleteServiceLogType" ) ),
        COMMON_LOGTYPE_ACTION( ZCLProperties.getString( "log.query.commonLogTypeAction" ) ),
        GET_ALL_COMMON_LOGTYPES( ZCLProperties.getString( "log.query.getAllCommonLogTypes" ) ), 
        PROJECT_ACTION( ZCLProperties.getString( "log.query.projectAction" ) ),
        UPLOAD_FILE( ZCLProperties.getString( "log.query.uploadFile" ) );
        
        
        private final String endpoint;
        
        Endpoint( String endpoint )
        {
            this.endpoint = endpoint;
        }
    
        public String getEndpoint()
        {
            return endpoint;
        }
    }
    
    public enum LQApiParamKey
    {
        /**
         * Each key is the literal parameter name sent in requests; for example, LOG_TYPE puts the
         * log type name under "logtype".
         */
        APP_ID( "appid" ),
        PROJECT_NAME( "projectName" ),
        LOG_TYPE( "logtype" ),
        PROJECT( "project" ),
        ACTION( "action" ),
        QUERY( "query" ),
        FROM_DATE_TIME( "fromDateTime" ),
        TO_DATE_TIME( "toDateTime" ),
        RANGE( "range" ),
        ORDER( "order" );
        
        private final String key;
        
        LQApiParamKey( String key )
        {
            this.key = key;
        }
    
        public String getKey()
        {
            return key;
        }
    }
    
    /**
     * Values that the service response code must equal for success. Every code except LOG_UPLOAD
     * expects 0, and LogTypeCreatorImpl checks the ErrorCode field against LOGTYPE_CREATION and
     * LOGTYPE_DELETION.
     */
    public enum SuccessCode
    {
        LOGTYPE_CREATION( 0 ),
        LOGTYPE_DELETION( 0 ),
        PROJECT_CREATION( 0 ),
        PROJECT_DELETION( 0 ),
        ASSOCIATION( 0 ),
        QUERY_SEARCH( 0 ),
        LOG_UPLOAD( 200 );
    
        private final int value;
    
        SuccessCode( int value )
        {
            this.value = value;
        }
    
        public int getValue()
        {
            return value;
        }
    }
    
    public enum LogTypeCategory
    {
        /**
         * valueOf(int) matches these int codes, while LogTypeImpl sends the constant name, such as
         * COMMON, as logtypeCategory.
         */
        COMMON(1), HYBRID(2);
        
        private final int intValue;
        
        LogTypeCategory( int intValue )
        {
            this.intValue = intValue;
        }
    
        public int getIntValue()
        {
            return intValue;
        }
        
        /**
         * Overloads the generated valueOf(String) by scanning for a matching int code: 2 returns
         * HYBRID, while 3 throws IllegalArgumentException.
         */
        public static LogTypeCategory valueOf(int intValue){
            for (LogTypeCategory value : LogTypeCategory.values())
            {
                if(intValue == value.intValue)
                    return value;
            }
            throw new IllegalArgumentException( "Invalid int value :: " + intValue);
        }
    
    }
    
    public enum QuerySortOrder
    {
        ASC("asc"),
        DESC("desc");
    
        private final String value;
        QuerySortOrder( String value )
        {
            this.value = value;
        }
    
        public String getValue()
        {
            return value;
        }
    }
    
    public enum QueryType
    {
        /**
         * Each search URL is https plus the configured domain plus a fixed path; QueryBuilderImpl
         * always picks NON_ZOHO.
         */
        REDACTED( "https://" + ZCLProperties.getString( "log.query.domain" ) + "/search" ),
        UNREADACTED( "https://" + ZCLProperties.getString( "log.query.domain" ) + "/searchraw" ),
        NON_ZOHO( "https://" + ZCLProperties.getString( "log.query.domain" ) + "/searchApi" );
    
        public final String searchUrl;
        
        QueryType( String searchUrl )
        {
            this.searchUrl = searchUrl;
        }
    
        public String getSearchUrl()
        {
            return searchUrl;
        }
    }
    
    /**
     * The string is sent as a field's "type" in the JSON that LogTypeImpl builds; for example,
     * STRING_ARRAY becomes "String[]".
     */
    public enum FieldDataType
    {
        LONG( "Long" ),
        STRING( "String" ),
        DOUBLE( "Double" ),
        JSON_OBJECT( "JSONObject" ),
        JSON_ARRAY( "JSONArray" ),
        LONG_ARRAY( "Long[]" ),
        STRING_ARRAY( "String[]" ),
        DOUBLE_ARRAY( "Double[]" ),
        BOOLEAN( "Boolean" );
    
        private final String value;
        FieldDataType( String value )
        {
            this.value = value;
        }
    
        public String getValue()
        {
            return value;
        }
    }
    
    /**
     * IDs are grouped by decade, with durations at 9 to 14, sizes at 20 to 25 and counts at 30 to
     * 35, and LogTypeImpl sends the ID as a field's "field_format".
     */
    public enum FieldFormat
    {
        DEFAULT( 0 ),
    
        DURATION_IN_MICROS( 9 ),
        DURATION_IN_MILLIS( 10 ),
        DURATION_IN_SECONDS( 11 ),
        DURATION_IN_MINUTES( 12 ),
        DURATION_IN_HOURS( 13 ),
        DURATION_IN_DAYS( 14 ),
    
        SIZE_IN_BYTES( 20 ),
        SIZE_IN_KILOBYTES( 21 ),
        SIZE_IN_MEGABYTES( 22 ),
        SIZE_IN_GIGABYTES( 23 ),
        SIZE_IN_TERABYTES( 24 ),
        SIZE_IN_PETABYTES( 25 ),
    
        COUNT( 30 ),
        COUNT_IN_THOUSANDS( 31 ),
        COUNT_IN_MILLIONS( 32 ),
        COUNT_IN_BILLIONS( 33 ),
        COUNT_IN_TRILLIONS( 34 ),
        COUNT_IN_LAKHS( 35 );
    
        private final int fieldFormatID;
        
        FieldFormat( int fieldFormatID )
        {
            this.fieldFormatID = fieldFormatID;
        }
    
        public int getFieldFormatID()
        {
            return fieldFormatID;
        }
    }
    
    /**
     * Integer codes for how a project's logs are uploaded, with FILE as 1 and ZQUEUE as 2.
     */
    public enum ProjectUploadType
    {
        FILE(1), ZQUEUE(2);
        private final int intValue;
        
        ProjectUploadType( int intValue )
        {
            this.intValue = intValue;
        }
    
        public int getIntValue()
        {
            return intValue;
        }
    }
}
