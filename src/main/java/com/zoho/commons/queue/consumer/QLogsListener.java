/*
 * Brackets the processing of one queue message with request tracking and a final log entry.
 * start() turns on tracking with MI metrics and resets the log client's thread-local state.
 * complete() ends tracking, copies any collected metrics into the caller's ZLMap under the "_c_p_"
 * keys, and writes the map to the "zclqueue" log. complete() expects start() to have run earlier
 * for the same message. If tracking returns no request, the map is logged without metrics. The
 * constructor is private and every method is static, so the class is used only through these
 * static calls.
 */
package com.zoho.commons.queue.consumer;

import com.zoho.commons.reqtracker.ReqMetrics;
import com.zoho.commons.reqtracker.RequestTracker;
import com.zoho.commons.reqtracker.TrackedRequest;
import com.zoho.commons.reqtracker.TrackerConfig;
import com.zoho.logs.logclient.LogClientThreadLocal;
import com.zoho.logs.logclient.v2.LogAPI;
import com.zoho.logs.logclient.v2.json.ZLMap;

import java.io.IOException;
import java.util.EventListener;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Tracks the processing of a queue message. {@link #start()} begins request tracking, and {@link #complete(ZLMap)}
 * ends it and logs the given entry together with the request tracker metrics.
 * </p>
 * <p>
 * Note: The logging is done via {@link com.zoho.logs.logclient.v2.LogAPI}.
 * </p>
 *
 */
public class QLogsListener implements EventListener {

    /**
     * Each constant carries the text returned by getValue(); for example, FAILED gives "Failed"
     * and REJECTED gives "Rejected".
     */
    enum MessageStatus {

        SUCCESS("Success"),
        FAILED("Failed"),
        REJECTED("Rejected");

        private final String value;

        MessageStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Holds the key names written into the ZLMap; a key built with the prefix is a plain
     * concatenation, so QUEUE_TYPE is "_c_zc_queuetype".
     */
    interface Fields {

        String CREATOR_LOGS_CUSTOM_FIELDS_PREFIX = "_c_zc_";
        /**
         * REQUEST_ID is the one message-level key that does not carry the "_c_zc_" prefix.
         */
        String REQUEST_ID = "zclq_req_id";

        String QUEUE_TYPE = CREATOR_LOGS_CUSTOM_FIELDS_PREFIX + "queuetype";
        String TOPIC = CREATOR_LOGS_CUSTOM_FIELDS_PREFIX + "topic";
        String KAFKA_TOPIC = CREATOR_LOGS_CUSTOM_FIELDS_PREFIX + "kafkatopic";
        String PARTITION = CREATOR_LOGS_CUSTOM_FIELDS_PREFIX + "partition";
        String OFFSET = CREATOR_LOGS_CUSTOM_FIELDS_PREFIX + "offset";
        String KEY = CREATOR_LOGS_CUSTOM_FIELDS_PREFIX + "key";
        String CLASSNAME = CREATOR_LOGS_CUSTOM_FIELDS_PREFIX + "classname";
        String STATUS = CREATOR_LOGS_CUSTOM_FIELDS_PREFIX + "status";
        String START_TIME = CREATOR_LOGS_CUSTOM_FIELDS_PREFIX + "starttime";
        String TIME_TAKEN = CREATOR_LOGS_CUSTOM_FIELDS_PREFIX + "timetaken";
        String SCOPE_ID = CREATOR_LOGS_CUSTOM_FIELDS_PREFIX + "scope_id";

        /**
         * These metric keys use their own "_c_p_" prefix written out as literals, and only
         * fetchMIMetrics fills them.
         */
        String MEMORY_ALLOCATED_IN_BYTES = "_c_p_memoryallocated_in_bytes";
        String CPU_TIME = "_c_p_cputime";
        String REMOTE_CALLS = "_c_p_remotecalls";
        String SQL_CALLS = "_c_p_sqlcalls";
        String REDIS_CALLS =  "_c_p_rediscalls";
        String DFS_CALLS = "_c_p_dfscalls";
        String CASSANDRA_CALLS = "_c_p_cassandracalls";
        String HTTP_CALLS = "_c_p_httpcalls";
        String SQL_TIME = "_c_p_sqltime";
        String REDIS_TIME = "_c_p_redistime";
        String CASSANDRA_TIME = "_c_p_cassandratime";
        String DFS_TIME = "_c_p_dfstime";
        String HTTP_TIME = "_c_p_httptime";
        String OTHER_CALLS = "_c_p_othercalls";
    }

    private QLogsListener() {

    }

    /**
     * The logger is named after PQMessageListener, so SEVERE records from complete() appear under
     * that name and not under this class.
     */
    private static final Logger LOGGER = Logger.getLogger(PQMessageListener.class.getName());

    /**
     * <p>
     * Starts request tracking with MI metrics and resets the log client thread-local state.
     * </p>
     */
    static void start() {
        // MI metrics are switched on before tracking starts, so that the metrics can be collected
        // for fetchMIMetrics to copy at completion.
        final TrackerConfig trackerConfig = TrackerConfig.newInstance();
        trackerConfig.trackMIMetrics();
        RequestTracker.startTracking(trackerConfig);
        
        // The log client state is cleared and the request ID reset, so a message does not inherit
        // state left by earlier work on the same thread.
        LogClientThreadLocal.clear();
        LogClientThreadLocal.resetRequestID();
    }

    /**
     * <p>
     * Completes tracking and logs the given entry by calling the {@link LogAPI#log} API.
     * </p>
     *
     * @param zlMap The log entry containing information about the message being processed.
     */
    static void complete(ZLMap zlMap) {
        try {
            // completeTracking() may return null, as the check shows; the entry is then still
            // logged, just without the metric keys.
            final TrackedRequest trackedRequest = RequestTracker.completeTracking();
            if(trackedRequest != null) {
                fetchMIMetrics(trackedRequest, zlMap);
            }
            // An IOException from this call is logged at SEVERE and swallowed, so a failed log
            // write never reaches the caller.
            LogAPI.log("zclqueue", zlMap);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Unable to zlMap zclqueue zlMap", e);
        }
        finally {
            // The clear runs whether the log write succeeded, threw an IOException, or threw
            // anything else; exceptions other than IOException still propagate after it.
            LogClientThreadLocal.clear();
        }
    }

    private static void fetchMIMetrics(TrackedRequest trackedRequest, ZLMap zlMap){
        // The metrics are optional on the tracked request; when they are absent, the map is left
        // unchanged.
        if(trackedRequest.getReqMetrics().isPresent()) {
            ReqMetrics reqMetrics = trackedRequest.getReqMetrics().get();
            zlMap.put(Fields.MEMORY_ALLOCATED_IN_BYTES, reqMetrics.getMemoryAllocated());
            zlMap.put(Fields.CPU_TIME, reqMetrics.getCPUTime());
            zlMap.put(Fields.REMOTE_CALLS, reqMetrics.getTotalNoOfCalls());
            zlMap.put(Fields.SQL_CALLS, reqMetrics.getNoOfSqlCalls());
            zlMap.put(Fields.REDIS_CALLS, reqMetrics.getNoOfRedisCalls());
            zlMap.put(Fields.DFS_CALLS, reqMetrics.getNoOfDfsCalls());
            zlMap.put(Fields.CASSANDRA_CALLS, reqMetrics.getNoOfCassandraCalls());
            zlMap.put(Fields.HTTP_CALLS, reqMetrics.getNoOfHttpCalls());
            zlMap.put(Fields.SQL_TIME, reqMetrics.getSqlTime());
            zlMap.put(Fields.REDIS_TIME, reqMetrics.getRedisTime());
            zlMap.put(Fields.CASSANDRA_TIME, reqMetrics.getCassandraTime());
            zlMap.put(Fields.DFS_TIME, reqMetrics.getDfsTime());
            zlMap.put(Fields.HTTP_TIME, reqMetrics.getHttpTime());
            zlMap.put(Fields.OTHER_CALLS, reqMetrics.getNoOfOtherCalls());
        }
    }

}
