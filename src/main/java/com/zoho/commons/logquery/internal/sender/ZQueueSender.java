/*
 * Process-wide singleton that publishes log records through a queue producer for the topic named
 * by log.query.zqueue.topic. Every record in a resource is sent as its own message, all under the
 * same JSON key.
 */
package com.zoho.commons.logquery.internal.sender;

import com.zoho.commons.logquery.exception.LQException;
import com.zoho.commons.logquery.exception.LQUploadException;
import com.zoho.commons.queue.producer.Producer;
import com.zoho.commons.util.ZCLProperties;

public class ZQueueSender implements LogSender
{
	private final Producer<String, String> producerInstance;
    private static ZQueueSender senderInstance = null;

    /**
     * Synchronized so concurrent first calls create only one producer; every later call returns
     * that same instance.
     */
    public static synchronized ZQueueSender getInstance() 
    { 
        if (senderInstance == null) 
        {
			senderInstance = new ZQueueSender(Producer.getInstance(ZCLProperties.getString("log.query.zqueue.topic")));
        }
        return senderInstance;
    } 

    private ZQueueSender(Producer<String, String> producerInstance)
    {
    	this.producerInstance = producerInstance;
	}

	@Override
    public void send(LogSenderResource resource) throws LQException 
    {
		try 
		{
			// The resource must be a ZQueueLogSenderResource. A cast failure or any send failure
			// is wrapped in LQUploadException, and records sent before the failure stay sent.
			String key = ((ZQueueLogSenderResource) resource).getKeyAsJson().toString();
			for (Object obj : ((ZQueueLogSenderResource) resource).getRecordAsJsonArray()) 
			{
				producerInstance.send(key, obj.toString());
			}
		} 
		catch (Exception e) 
		{
			throw new LQUploadException("Exception while getting Producer in ZQueue", e);
		}
    }
}
