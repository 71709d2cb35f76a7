package com.zoho.commons.reqtracker;

import com.zoho.instrument.Call;

import java.util.Iterator;
import java.util.Optional;

/**
 * Read-only measurements for one request, reached through TrackedRequest.getReqMetrics(), which
 * may be empty. Call counts are split by backend, and calls to anything else are counted
 * separately. Times are given per backend except for the other calls. The remote call iterator is
 * optional and can be absent even when the counts are present.
 */
public interface ReqMetrics
{
	// *** Instrument data *** //

	/**
	 * Returns net response time of the request
	 */
	public long getResponseTime();
	
	/**
	 * Returns CPU time of request
	 */
	public long getCPUTime();
	
	/**
	 * Returns memory used by the request
	 */
	public long getMemoryAllocated();
	
	// *** calls data *** //
	
	/**
	 * Returns total number of sql calls in an api request
	 */
	public int getNoOfSqlCalls();

	/**
	 * Returns total number of redis calls in an api request
	 */
	public int getNoOfRedisCalls();

	/**
	 * Returns total number of dfs calls in an api request
	 */
	public int getNoOfDfsCalls();

	/**
	 * Returns total number of cassandra calls in an api request
	 */
	public int getNoOfCassandraCalls();

	/**
	 * Returns total number of http calls in an api request
	 */
	public int getNoOfHttpCalls();

	/**
	 * Returns total number of all other calls in an api request
	 */
	public int getNoOfOtherCalls();

	/**
	 * Returns total number of all remote call performed
	 */
	public int getTotalNoOfCalls();
	
	/**
	 * Returns total request time spend in all sql calls including the network delay
	 */
	public long getSqlTime();

	/**
	 * Returns total request time spend in all redis calls including the network delay
	 */
	public long getRedisTime();

	/**
	 * Returns total request time spend in all dfs calls including the network delay
	 */
	public long getDfsTime();

	/**
	 * Returns total request time spend in all cassandra calls including the network delay
	 */
	public long getCassandraTime();

	/**
	 * Returns total request time spend in all http calls including the network delay
	 */
	public long getHttpTime();
	
	/**
	 * Returns an iterator of all remote calls invoked, if available.
	 */
	public Optional<Iterator<Call>> getAllRemoteCallsIterator();
}
