/*
 * Adapts a callback to a JTA Synchronization: nothing runs before completion, and afterCompletion
 * passes the transaction's status code, such as committed or rolled back, to the IntConsumer.
 */
package com.zoho.commons.logquery.internal;

import java.util.function.IntConsumer;

import javax.transaction.Synchronization;

/**
 * Hands the transaction's completion status to the given callback.
 */
public class TransactionHandler implements Synchronization
{
    private final IntConsumer onCompletion;
    
    public TransactionHandler( IntConsumer onCompletion )
    {
        this.onCompletion = onCompletion;
    }
    
    @Override
    public void beforeCompletion()
    {
    }
    
    @Override
    public void afterCompletion( int status )
    {
        onCompletion.accept( status );
    }
}
