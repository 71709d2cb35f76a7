/*
 * Describes one common log type and renders it as an HTTP call to the log query service. The
 * action field picks both the URL and the parameters: add-or-update sends the name, action,
 * category and field definitions, delete sends the name and MOVE_TO_TRASH, and listing all log
 * types sends neither. Setters check their argument, and validate checks the whole object.
 */
package com.zoho.commons.logquery.internal.logtype;

import com.google.common.base.Preconditions;
import com.zoho.commons.Validates;
import com.zoho.commons.logquery.Field;
import com.zoho.commons.logquery.LogType;
import com.zoho.commons.logquery.exception.LQException;
import com.zoho.commons.logquery.internal.LQConstants;
import com.zoho.commons.logquery.internal.sender.HttpCaller;
import com.zoho.commons.util.ZCLProperties;
import com.zoho.queue.shaded.org.apache.http.HttpEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LogTypeImpl implements LogType, HttpCaller, Validates
{
    /**
     * Both URLs are built once, at class initialization, from the configured domain and the
     * endpoint paths.
     */
    private static final String COMMON_LOGTYPE_OPERATOINS_URL =
        "https://" + ZCLProperties.getString( "log.query.domain" ) + LQConstants.Endpoint.COMMON_LOGTYPE_ACTION.getEndpoint();
    private static final String GET_ALL_COMMON_LOGTYPES_URL =
        "https://" + ZCLProperties.getString( "log.query.domain" ) + LQConstants.Endpoint.GET_ALL_COMMON_LOGTYPES.getEndpoint();

    public enum Action
    {
        ADD_OR_UPDATE( "ADD_OR_UPDATE", COMMON_LOGTYPE_OPERATOINS_URL ),
        DELETE( "MOVE_TO_TRASH", COMMON_LOGTYPE_OPERATOINS_URL ),
        /**
         * Its null action value leaves the action parameter out of the request.
         */
        GET_ALL_SERVICE_LOGTYPES( null, GET_ALL_COMMON_LOGTYPES_URL );
    
        private final String actionValue;
        private final String logsUrl;
    
        Action( String actionValue, String logsUrl )
        {
            this.actionValue = actionValue;
            this.logsUrl = logsUrl;
        }
    
        public String getActionValue()
        {
            return actionValue;
        }
    }
    
    private long logTypeID;
    private String logTypeName;
    private LQConstants.LogTypeCategory type;

    @Override public String getLogTypeName()
    {
        return logTypeName;
    }

    @Override
    public LQConstants.LogTypeCategory getLogTypeCategory()
    {
        return type;
    }

    public Action getAction()
    {
        return action;
    }

    public void setAction( Action action )
    {
        this.action = action;
    }

    private final List<Field> commonFields = new ArrayList<>();
    /**
     * Must be set before getURL, getParams or validate are called, because each of them fails with
     * NullPointerException when it is null.
     */
    private Action action;

    @Override
    public String getURL()
    {
        return Objects.requireNonNull( action ).logsUrl;
    }
    
    @Override
    public Map<String, String> getParams() throws LQException
    {
        HashMap<String, String> params = new HashMap<>();
        // Every action except the listing names a single log type.
        if( action != Action.GET_ALL_SERVICE_LOGTYPES )
        {
            params.put( LQConstants.LQApiParamKey.LOG_TYPE.getKey(), logTypeName );
        }
        if ( StringUtils.isNotBlank( action.actionValue ) )
        {
            params.put( LQConstants.LQApiParamKey.ACTION.getKey(), action.actionValue );
        }
        if( action == Action.ADD_OR_UPDATE)
        {
            // The category is sent as its constant name, such as COMMON, not as its int code. For
            // example, name "x", category COMMON and two fields yield logtype=x,
            // action=ADD_OR_UPDATE, logtypeCategory=COMMON and fields as a two-element JSON array
            // string.
            params.put( "logtypeCategory", type.toString() );
            if ( commonFields.size() > 0 )
            {
                params.put( "fields", getFieldsAsJsonArray( commonFields ) );
            }
        }
        
        // The finished map goes through addISCSignature as the last step before it is returned.
        return addISCSignature( params );
    }
    
    private static String getFieldsAsJsonArray( List<Field> commonFields )
    {
        JSONArray jsonArr = new JSONArray();
        for ( Field obj : commonFields )
        {
            // Every Field must be a FieldImpl, since any other implementation fails this cast with
            // ClassCastException.
            FieldImpl field = ( FieldImpl ) obj;
            JSONObject jsonObj = new JSONObject();
            jsonObj.put( "name", field.getFieldName() );
            jsonObj.put( "type", field.getDataType().getValue() );
            jsonObj.put( "analysed", field.isAnalysed() );
            jsonObj.put( "groupby", field.isGroupBy() );
            jsonObj.put( "stats", field.isStat() );
            jsonObj.put( "searchable", field.isSearchable() ); //No I18N
            jsonObj.put( "storage", field.isStorable() ); //No I18N
            // Each object carries the field's name, its data type string, five boolean flags and
            // its numeric format ID, under fixed key names.
            jsonObj.put( "field_format", field.getFieldFormat().getFieldFormatID() ); //No I18N
            jsonArr.put( jsonObj );
        }
        return jsonArr.toString();
    }
    
    @Override
    public Map<String, String> getHeaders()
    {
        // Returns null, so this class supplies no extra headers.
        return null;
    }
    
    @Override
    public HttpEntity getEntity() throws IOException
    {
        // Returns null, so this class supplies no request body and its data travels in the
        // parameter map.
        return null;
    }
    
    public void setLogTypeName( String logTypeName )
    {
        // A blank or null name fails with IllegalArgumentException and leaves the current name
        // unchanged.
        Preconditions.checkArgument( StringUtils.isNotBlank( logTypeName ),
            "LogType Name Should not be null" );
        this.logTypeName = logTypeName;
    }
    
    public void setLogTypeCategory(
        LQConstants.LogTypeCategory logTypeType )
    {
        // A null category fails with NullPointerException.
        Preconditions.checkNotNull( logTypeType,
            "LogType Category Should not be null", logTypeType );
        this.type = logTypeType;
    }

    
    public void addCommonField( Field field )
    {
        // There is no null or duplicate check, and fields are serialized in insertion order.
        this.commonFields.add( field );
    }
    
    public void addCommonFields( List<Field> fields )
    {
        this.commonFields.addAll( fields );
    }
    
    @Override
    public boolean validate()
    {
        // Returns true or throws: a blank name gives IllegalArgumentException, and a missing
        // category or action gives NullPointerException.
        Preconditions.checkArgument( StringUtils.isNotBlank( logTypeName ), 
            "Invalid Logtype name %s", logTypeName );
        Preconditions.checkNotNull( commonFields,
            "CommonFields should not be null" );
        Preconditions.checkNotNull( type,"Category should not be null" );
        Preconditions.checkNotNull( action,"Action should not be null" );
        return true;
    }
    
    @Override
    public String toString()
    {
        // Only the id, name and category are printed; fields and action are left out.
        return "LogTypeImpl{" + "logTypeID=" + logTypeID + ", logTypeName='"
            + logTypeName + '\'' + ", type=" + type + '}';
    }
}
