/*
 * Fluent creator that fills a LogTypeImpl and, on create, registers it with the log query service
 * by HTTP POST. Creation is refused when the log type manager already knows the name, and a
 * non-success ErrorCode becomes an LQLogTypeException. When a transaction is active, a
 * synchronization is registered that posts a delete for the same log type if the transaction rolls
 * back; without a transaction the creation is not undone.
 */
package com.zoho.commons.logquery.internal.logtype;

import com.adventnet.persistence.DataAccess;
import com.zoho.commons.logquery.Field;
import com.zoho.commons.logquery.LQAccessAPI;
import com.zoho.commons.logquery.LogTypeCreator;
import com.zoho.commons.logquery.exception.LQException;
import com.zoho.commons.logquery.exception.LQLogTypeException;
import com.zoho.commons.logquery.exception.LQProjectException;
import com.zoho.commons.logquery.internal.LQConstants;
import com.zoho.commons.logquery.internal.TransactionHandler;
import com.zoho.commons.logquery.internal.sender.LQHttpHandler;

import java.util.List;

import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

import org.json.JSONObject;

public class LogTypeCreatorImpl implements LogTypeCreator
{
    /**
     * A single mutable definition shared by the fluent setters, create and the rollback callback.
     */
    private final LogTypeImpl logType;
    
    private LogTypeCreatorImpl( LogTypeImpl logType )
    {
        this.logType = logType;
    }
    
    public static LogTypeCreatorImpl instance()
    {
        return new LogTypeCreatorImpl( new LogTypeImpl() );
    }
    
    @Override
    public LogTypeCreator withName( String name )
    {
        logType.setLogTypeName( name );
        return this;
    }
    
    @Override
    public LogTypeCreator withType( LQConstants.LogTypeCategory type )
    {
        logType.setLogTypeCategory( type );
        return this;
    }
    
    @Override
    public LogTypeCreator withField( Field field )
    {
        logType.addCommonField( field );
        return this;
    }
    
    @Override
    public LogTypeCreator withFields( List<Field> fields )
    {
        logType.addCommonFields( fields );
        return this;
    }
    
    @Override
    public void create() throws LQException
    {
        // The action must be set before validate, which rejects a null action, and it selects the
        // add-or-update URL and parameters for the POST.
        logType.setAction( LogTypeImpl.Action.ADD_OR_UPDATE );
        logType.validate();
        
        // The lookup by name happens before the POST, and a name that already exists ends in the
        // "LogType Already Exist." exception instead.
        if ( LQAccessAPI.getLogTypeManager().getLogType( logType.getLogTypeName() )
            == null )
        {
            JSONObject response = LQHttpHandler.executePost( logType );
            if( !response.get( "ErrorCode" ).equals(
                LQConstants.SuccessCode.LOGTYPE_CREATION.getValue() ) )
            {
                // Message and ErrorCode are taken from the response body, so the caller sees the
                // service's own error.
                throw new LQLogTypeException( ( String ) response.get(
                    "Message" ), ( int ) response.get( "ErrorCode" ) );
            }
            
            try
            {
                if ( DataAccess.getTransactionManager().getTransaction() != null )
                {
                    Transaction tnx = DataAccess.getTransactionManager().getTransaction();
                    // Remove the created log type again if the surrounding transaction rolls back
                    tnx.registerSynchronization( new TransactionHandler( status -> {
                        try
                        {
                            // Both rolled-back and marked-for-rollback statuses trigger the
                            // delete, while a commit leaves the created log type in place.
                            if ( status == Status.STATUS_ROLLEDBACK || status == Status.STATUS_MARKED_ROLLBACK )
                            {
                                // Switching the shared object to DELETE sends MOVE_TO_TRASH with
                                // only the log type name, leaving out the category and fields.
                                logType.setAction( LogTypeImpl.Action.DELETE );
                                JSONObject result = LQHttpHandler.executePost( logType );
                                if( !result.get( "ErrorCode" ).equals(
                                    LQConstants.SuccessCode.LOGTYPE_DELETION.getValue() ) )
                                {
                                    throw new LQProjectException( result.toString() );
                                }
                            }
                        }
                        catch ( LQException e )
                        {
                            // An LQException from the delete is rethrown unchecked out of the
                            // callback.
                            throw new RuntimeException( e );
                        }
                    }
                    ) );
                }
            }
            catch ( SystemException | RollbackException e )
            {
                // Failures to get the transaction or to register the callback surface unchecked,
                // after the log type was already created remotely.
                throw new RuntimeException( e );
            }
        }
        else
        {
            throw new LQLogTypeException("LogType Already Exist.");
        }
    }
}
