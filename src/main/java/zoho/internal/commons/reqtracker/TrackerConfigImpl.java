/*
 * Holds two on-only switches for request tracking. The public methods turn a switch on and return
 * its previous value, so the first call returns false and later calls return true. No method turns
 * a switch off.
 */
package zoho.internal.commons.reqtracker;

import com.zoho.commons.reqtracker.TrackerConfig;

public class TrackerConfigImpl implements TrackerConfig {

    private boolean trackMIMetrics;
    private boolean trackAllRemoteCalls;

    @Override
    public boolean trackMIMetrics() {
        final boolean oldValue = this.trackMIMetrics;
        this.trackMIMetrics = true;
        return oldValue;
    }

    @Override
    public boolean trackAllRemoteCalls() {
        final boolean oldValue = this.trackAllRemoteCalls;
        this.trackAllRemoteCalls = true;
        return oldValue;
    }

    boolean isTrackMIMetrics() {
        return trackMIMetrics;
    }

    boolean isTrackAllRemoteCalls() {
        return trackAllRemoteCalls;
    }
}
