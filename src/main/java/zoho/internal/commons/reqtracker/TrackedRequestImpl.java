/*
 * Carries the data gathered for one tracked request. Its setters and metrics initializer are
 * package-private, so only the request tracker fills it, while callers read it through the
 * TrackedRequest interface.
 */
package zoho.internal.commons.reqtracker;

import com.zoho.commons.reqtracker.ReqMetrics;
import com.zoho.commons.reqtracker.TrackedRequest;

import java.util.Optional;

public class TrackedRequestImpl implements TrackedRequest {

    /**
     * -1 marks a value that was never set, e.g. a start time when no instrumented request was
     * present.
     */
    private int     statusCode = -1;
    private long    startTime  = -1;
    private long    endTime    = -1; // in millis
    private long    logId      = -1;

    private String      hostIp;
    /**
     * Stays null, so getReqMetrics is empty, unless initIfNotAndGetReqMetrics was called.
     */
    private ReqMetrics  reqMetrics;

    TrackedRequestImpl() {
    }

    void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
    void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    void setLogId(long logId) {
        this.logId = logId;
    }
    void setHostIp(String hostIp) {
        this.hostIp = hostIp;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }
    @Override
    public long getStartTime() {
        return startTime;
    }
    @Override
    public long getEndTime() {
        return endTime;
    }
    @Override
    public long getLogId() {
        return logId;
    }
    @Override
    public String getHostIp() {
        return hostIp;
    }
    @Override
    public Optional<ReqMetrics> getReqMetrics() {
        return Optional.ofNullable(reqMetrics);
    }

    /**
     * Creates the metrics lazily and returns the same instance on later calls. The cast holds
     * because this method is the only place the field is assigned.
     */
    ReqMetricsImpl initIfNotAndGetReqMetrics() {
        if(reqMetrics == null) {
            reqMetrics = new ReqMetricsImpl();
        }
        return (ReqMetricsImpl) reqMetrics;
    }
}
