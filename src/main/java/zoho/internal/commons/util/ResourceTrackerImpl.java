/*
 * Tracks, per thread, which AutoCloseable resources are open and optionally where each was opened.
 * _openResource and _closeResource add and remove entries. _checkForLeak, when called at the end
 * of a unit of work, logs whatever is still open, clears the thread's map, and throws if
 * configured. Connections are also tracked separately so that opening a second one while one is
 * recorded gets logged with both stack traces.
 */
package zoho.internal.commons.util;

import com.zoho.commons.db.rdbms.Connection;
import com.zoho.commons.exception.ResourceLeakException;
import com.zoho.commons.util.ResourceTracker;
import com.zoho.security.threadlocal.ZSecThreadLocal;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceTrackerImpl extends ResourceTracker {

    private static final Logger LOGGER = Logger.getLogger(ResourceTrackerImpl.class.getName());

    private final boolean throwResourceLeakException;
    private final boolean captureStackTraceForResource;

    /**
     * Maps each open resource to its creation stack trace, or to null when capture is off. Entries
     * are keyed by the resource's equals/hashCode, so opening the same resource twice overwrites
     * its trace.
     */
    private final ThreadLocal<Map<AutoCloseable, StackTraceElement[]>> openResourceTracker = ZSecThreadLocal.withInitial(HashMap::new);
    /**
     * The most recently opened Connection on this thread; cleared by closing any Connection.
     */
    private final ThreadLocal<Connection> currentOpenConnection = new ZSecThreadLocal<>();

    public ResourceTrackerImpl(boolean throwResourceLeakException, boolean captureStackTraceForResource) {
        this.throwResourceLeakException = throwResourceLeakException;
        this.captureStackTraceForResource = captureStackTraceForResource;
    }

    @Override
    public void _openResource(AutoCloseable resource) {
        StackTraceElement[] stackTraceElements = null;
        if(resource instanceof Connection) {
            if(currentOpenConnection.get() != null) {
                if (LOGGER.isLoggable(Level.INFO)) {
                    stackTraceElements = Thread.currentThread().getStackTrace();
                    LOGGER.log(Level.INFO, "CONNECTION_ALREADY_OPEN Existing connection Stacktrace :: {0}, \nNew Connection Stacktrace :: {1}",
                            new Object[] {appendStackTrace(openResourceTracker.get().get(currentOpenConnection.get()), null), appendStackTrace(stackTraceElements, null)});
                }
            }
            currentOpenConnection.set((Connection)resource);
        }
        openResourceTracker.get().put(resource, captureStackTraceForResource ? (stackTraceElements != null ? stackTraceElements : Thread.currentThread().getStackTrace()) : null);
    }

    @Override
    public void _closeResource(AutoCloseable resource) {
        if(resource instanceof Connection) {
            currentOpenConnection.remove();
        }
        openResourceTracker.get().remove(resource);
    }

    @Override
    public void _checkForLeak() throws ResourceLeakException {
        boolean leaked = false;
        if(!openResourceTracker.get().isEmpty()) {
            leaked = true;
            LOGGER.log(Level.SEVERE, "Resource Leak(s) were detected; Close the connections properly, No.of leaks : {0} \n {1}",
                        new Object[] {openResourceTracker.get().size(), getStackTraces(openResourceTracker.get().values())});
        }
        // Removing the ThreadLocal drops this thread's map, so the next use starts from a fresh
        // empty HashMap via withInitial. This happens before the throw so the leaked entries are
        // not reported again.
        openResourceTracker.remove();
        if(leaked && throwResourceLeakException) {
            throw new ResourceLeakException("Resource(Connection/Input Stream/Output Stream) Leak(s) were detected; handle the resource(s) properly");
        }
    }

    /**
     * Entries with null traces (capture off) are skipped and not numbered. Returns null when no
     * trace was captured, so the log then shows only the count.
     */
    private static String getStackTraces(Collection<StackTraceElement[]> traces) {
        if(traces != null && !traces.isEmpty()) {
            StringBuilder builder = null;
            int noOfLeaks = 0;
            for(StackTraceElement[] trace : traces) {
                if(trace != null) {
                    if(builder == null) {
                        builder = new StringBuilder();
                    }
                    noOfLeaks++;
                    builder.append("\nResource was Leaked at the place (leak ").append(noOfLeaks).append(")");
                    appendStackTrace(trace, builder);
                }
            }
            return builder != null ? builder.toString() : null;
        }
        return null;
    }

    private static StringBuilder appendStackTrace(StackTraceElement[] trace, StringBuilder builder) {
        if(trace != null && trace.length > 0) {
            if(builder == null) {
                builder = new StringBuilder();
            }
            // Trims long traces: under 15 frames all are kept; from 15 to 30 the last 5 are
            // dropped; over 30 roughly the first 30% are kept. A 20-frame trace gives a limit of
            // 15.
            final int trackingLimit = trace.length < 15 ? trace.length : (trace.length > 30 ? (trace.length - (int)(trace.length *.7)) : (trace.length - 5)); // restricts the no.of stacktrace elements appended
            // Starts at index 2 to skip the first two frames when there are more than two. In the
            // 20-frame case, indices 2 to 14 give 13 lines.
            for(int i= (trace.length > 2 ? 2 : 0); i<trackingLimit; i++) {
                builder.append("\n\tat ").append(trace[i]);
            }
        }
        return builder;
    }

}
