package com.zoho.commons.reqtracker;

import java.util.Optional;

/**
 * Result of a completed tracking run. getReqMetrics() is empty when no extra metrics were
 * collected.
 */
public interface TrackedRequest
{
	/* METHOD DETAILS */
	/**
	 * @return Status code of the tracked request
	 */
	public int getStatusCode();
	
	/**
	 * @return Start time of the tracked request
	 */
	public long getStartTime();

	/**
	 * @return End time of the tracked request
	 */
	public long getEndTime();

	/**
	 * @return Logging Identifier for the tracked request
	 */
	public long getLogId();

	/**
	 * @return IP address through which request was served for the tracked request
	 */
	public String getHostIp();
	
	/**
	 * @return Additional metrics data for the tracked request, if available
	 */
	public Optional<ReqMetrics> getReqMetrics();
}
