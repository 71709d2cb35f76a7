/*
 * Sends one resource's records to a destination; any failure comes back as LQException.
 */
package com.zoho.commons.logquery.internal.sender;

import com.zoho.commons.logquery.exception.LQException;

public interface LogSender
{
	public void send(LogSenderResource resource) throws LQException;
}
