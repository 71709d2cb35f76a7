/*
 * Collects one request's metrics: the setters and incr methods are package-private, so only code
 * in this package can fill them in, while the public getters expose the results. Per-kind call
 * counts and times accumulate through the incr methods, but the total call count is set on its own
 * and need not equal the sum of the per-kind counts. The fields are plain and unsynchronised, so
 * increments from several threads at once can be lost. Other calls have a count but no matching
 * time.
 */
package zoho.internal.commons.reqtracker;

import com.zoho.commons.reqtracker.ReqMetrics;
import com.zoho.instrument.Call;

import java.util.Iterator;
import java.util.Optional;

/**
 * Filled only by RequestTrackerImpl; the incr methods return this so they can be chained.
 */
public class ReqMetricsImpl implements ReqMetrics {

    private long responseTime;
    private long cpuTime;
    private long memoryAllocated;

    /**
     * Counters start at zero and change only through their incr methods.
     */
    private int noOfSqlCalls;
    private int noOfRedisCalls;
    private int noOfDfsCalls;
    private int noOfCassandraCalls;
    private int noOfHttpCalls;
    private int noOfOtherCalls;
    /**
     * Set directly through setTotalNoOfCalls, never derived from the counters above.
     */
    private int totalNoOfCalls;

    private long sqlTime;
    private long redisTime;
    private long dfsTime;
    private long cassandraTime;
    private long httpTime;

    /**
     * Null until it is set; the getter wraps it in Optional so that callers can tell an unset
     * iterator from an empty one.
     */
    private Iterator<Call> allRemoteCallsIterator;

    ReqMetricsImpl() {
    }

    void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }
    void setCPUTime(long cpuTime) {
        this.cpuTime = cpuTime;
    }
    void setMemoryAllocated(long memoryAllocated) {
        this.memoryAllocated = memoryAllocated;
    }
    void setTotalNoOfCalls(int totalNoOfCalls) {
        this.totalNoOfCalls = totalNoOfCalls;
    }
    void setAllRemoteCallsIterator(Iterator<Call> allRemoteCallsIterator) {
        this.allRemoteCallsIterator = allRemoteCallsIterator;
    }

    ReqMetricsImpl incrSqlCalls() {
        noOfSqlCalls++;
        return this;
    }
    ReqMetricsImpl incrRedisCalls() {
        noOfRedisCalls++;
        return this;
    }
    ReqMetricsImpl incrDfsCalls() {
        noOfDfsCalls++;
        return this;
    }
    ReqMetricsImpl incrCassandraCalls() {
        noOfCassandraCalls++;
        return this;
    }
    ReqMetricsImpl incrHttpCalls() {
        noOfHttpCalls++;
        return this;
    }
    ReqMetricsImpl incrOtherCalls() {
        noOfOtherCalls++;
        return this;
    }
    /**
     * Times add up across calls: SQL calls of 5 and 7 give sqlTime 12, in whatever unit the caller
     * passes.
     */
    ReqMetricsImpl incrSqlTime(long time) {
        sqlTime += time;
        return this;
    }
    ReqMetricsImpl incrRedisTime(long time) {
        redisTime += time;
        return this;
    }
    ReqMetricsImpl incrDfsTime(long time) {
        dfsTime += time;
        return this;
    }
    ReqMetricsImpl incrCassandraTime(long time) {
        cassandraTime += time;
        return this;
    }
    ReqMetricsImpl incrHttpTime(long time) {
        httpTime += time;
        return this;
    }

    @Override
    public long getResponseTime() {
        return responseTime;
    }
    @Override
    public long getCPUTime() {
        return cpuTime;
    }
    @Override
    public long getMemoryAllocated() {
        return memoryAllocated;
    }
    @Override
    public int getNoOfSqlCalls() {
        return noOfSqlCalls;
    }
    @Override
    public int getNoOfRedisCalls() {
        return noOfRedisCalls;
    }
    @Override
    public int getNoOfDfsCalls() {
        return noOfDfsCalls;
    }
    @Override
    public int getNoOfCassandraCalls() {
        return noOfCassandraCalls;
    }
    @Override
    public int getNoOfHttpCalls() {
        return noOfHttpCalls;
    }
    @Override
    public int getNoOfOtherCalls() {
        return noOfOtherCalls;
    }
    @Override
    public int getTotalNoOfCalls() {
        return totalNoOfCalls;
    }
    @Override
    public long getSqlTime() {
        return sqlTime;
    }
    @Override
    public long getRedisTime() {
        return redisTime;
    }
    @Override
    public long getDfsTime() {
        return dfsTime;
    }
    @Override
    public long getCassandraTime() {
        return cassandraTime;
    }
    @Override
    public long getHttpTime() {
        return httpTime;
    }
    @Override
    public Optional<Iterator<Call>> getAllRemoteCallsIterator() {
        // Returns the same iterator on every call, so the first caller to walk it leaves it
        // exhausted for later callers.
        return Optional.ofNullable(allRemoteCallsIterator);
    }
}
