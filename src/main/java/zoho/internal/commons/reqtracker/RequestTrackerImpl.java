/*
 * Measures one request on a given thread through a start/complete pair. start creates a fresh
 * TrackedRequestImpl, copies the log id and start time from the current instrumented request, and,
 * when MI metrics are enabled, stores baseline readings of thread-allocated bytes, thread CPU time
 * and wall-clock millis. complete turns those baselines into deltas, tallies remote calls by type,
 * and records host IP, end time and HTTP status. complete relies on start having set
 * trackedRequest, and the two are meant to run once each, in that order, per request.
 */
package zoho.internal.commons.reqtracker;

import com.sun.management.ThreadMXBean;
import com.zoho.commons.reqtracker.RequestTracker;
import com.zoho.commons.reqtracker.TrackedRequest;
import com.zoho.commons.reqtracker.TrackerConfig;
import com.zoho.instrument.Call;
import com.zoho.instrument.InstrumentManager;
import com.zoho.instrument.Request;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("restriction")
public class RequestTrackerImpl extends RequestTracker {

    private static final Logger LOGGER = Logger.getLogger(RequestTrackerImpl.class.getName());

    /**
     * The cast to the com.sun.management interface gives access to getThreadAllocatedBytes, which
     * the standard ThreadMXBean lacks.
     */
    private static final ThreadMXBean THREAD_MX_BEAN = (ThreadMXBean) ManagementFactory.getThreadMXBean();

    /**
     * Two-letter call-type codes compared against Call.getCallType in complete; anything else
     * counts as an "other" call.
     */
    private static final String SQL_CALL_TYPE_KEY      = "SQ";
    private static final String REDIS_CALL_TYPE_KEY    = "RE";
    private static final String CASSANDRA_CALL_TYPE_KEY= "CA";
    private static final String DFS_CALL_TYPE_KEY      = "DF";
    private static final String HTTP_CALL_TYPE_KEY     = "HT";

    private final TrackerConfigImpl trackerConfig;
    private final Thread            trackedThread;

    /**
     * Replaced by every start call; complete works on whichever instance the latest start created.
     */
    private TrackedRequestImpl trackedRequest;

    public RequestTrackerImpl(TrackerConfig trackerConfig, Thread trackedThread) {
        this.trackerConfig = (TrackerConfigImpl) Objects.requireNonNull(trackerConfig);
        this.trackedThread = Objects.requireNonNull(trackedThread);
    }

    @Override
    public TrackedRequest start() {
        trackedRequest = new TrackedRequestImpl();

        final Request request = InstrumentManager.getCurrentRequest();
        if(request != null) {
            trackedRequest.setLogId(request.getLogId());
            trackedRequest.setStartTime(request.getStartTime());
        }
        // These readings are baselines, not results: complete subtracts them from fresh readings
        // taken on the same thread.
        if(trackerConfig.isTrackMIMetrics()) {
            final ReqMetricsImpl reqMetrics = trackedRequest.initIfNotAndGetReqMetrics();
            reqMetrics.setMemoryAllocated(THREAD_MX_BEAN.getThreadAllocatedBytes(trackedThread.getId()));
            reqMetrics.setCPUTime(THREAD_MX_BEAN.getThreadCpuTime(trackedThread.getId()));
            reqMetrics.setResponseTime(System.currentTimeMillis());
        }
        return trackedRequest;
    }

    @Override
    public TrackedRequest complete(HttpServletResponse response) {
        // An unresolvable local host is only logged; hostIp stays null and tracking continues.
        try {
            trackedRequest.setHostIp(InetAddress.getLocalHost().getHostAddress());
        } catch (UnknownHostException e) {
            LOGGER.log(Level.SEVERE, "Exception in getting host :: Thread : " + trackedThread.getName(), e);
        }
        trackedRequest.setEndTime(System.currentTimeMillis());

        if(trackerConfig.isTrackMIMetrics()) {
            final ReqMetricsImpl reqMetrics = trackedRequest.initIfNotAndGetReqMetrics();

            // The field held the start wall-clock time, so the subtraction turns it into elapsed
            // millis.
            reqMetrics.setResponseTime(System.currentTimeMillis() - reqMetrics.getResponseTime());
            reqMetrics.setMemoryAllocated(THREAD_MX_BEAN.getThreadAllocatedBytes(trackedThread.getId()) - reqMetrics.getMemoryAllocated());
            // CPU time is read in nanoseconds and converted after subtracting. A baseline of
            // 2,000,000 ns and an end reading of 7,500,000 ns give 5,500,000 ns, which toMillis
            // truncates to 5 ms.
            reqMetrics.setCPUTime(TimeUnit.NANOSECONDS.toMillis(THREAD_MX_BEAN.getThreadCpuTime(trackedThread.getId()) - reqMetrics.getCPUTime())); // unit is nano

            final Request request = InstrumentManager.getCurrentRequest();
            if(request != null) {
                reqMetrics.setTotalNoOfCalls(request.getNoOfRemoteCalls());
                
                // Each known type adds one call and its duration to its own bucket; unknown types
                // add a count but no time.
                final Iterator<Call> callIterator = request.getRemoteCalls();
                while(callIterator.hasNext()) {
                    final Call c = callIterator.next();
                    if(c.getCallType().equals(SQL_CALL_TYPE_KEY)) {
                        reqMetrics.incrSqlCalls()
                                    .incrSqlTime(c.getDuration());
                    }
                    else if(c.getCallType().equals(REDIS_CALL_TYPE_KEY)) {
                        reqMetrics.incrRedisCalls()
                                    .incrRedisTime(c.getDuration());
                    }
                    else if(c.getCallType().equals(CASSANDRA_CALL_TYPE_KEY)) {
                        reqMetrics.incrCassandraCalls()
                                    .incrCassandraTime(c.getDuration());
                    }
                    else if(c.getCallType().equals(DFS_CALL_TYPE_KEY)) {
                        reqMetrics.incrDfsCalls()
                                    .incrDfsTime(c.getDuration());
                    }
                    else if(c.getCallType().equals(HTTP_CALL_TYPE_KEY)) {
                        reqMetrics.incrHttpCalls()
                                    .incrHttpTime(c.getDuration());
                    }
                    else {
                        reqMetrics.incrOtherCalls();
                    }
                }
                if(trackerConfig.isTrackAllRemoteCalls()) {
                    // Asks the request for a fresh iterator, because the tally loop above already
                    // used up the first one.
                    reqMetrics.setAllRemoteCallsIterator(request.getRemoteCalls());
                }
            }
        }
        // Without a response the status code stays at its default of -1.
        if(response != null) {
            trackedRequest.setStatusCode(response.getStatus());
        }

        return trackedRequest;
    }

}
