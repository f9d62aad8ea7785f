package clientmetrics;

import java.util.Map;

/**
 * The client-health report: over the window since the last metrics upload, how many events were
 * dropped, per log source and reason.
 */
public final class ClientMetricsReport {
    // The window start when no metrics upload time is stored.
    public static int DEFAULT_VALUE = 0;
    public static final int REASON_MESSAGE_TOO_OLD = 1;

    /**
     * This is DEFAULT_VALUE when no metrics upload time is stored, so the first report's window
     * starts at 0.
     */
    public final long windowStartMs;
    public final long windowEndMs;
    // log source -> reason -> dropped count
    public final Map<String, Map<Integer, Long>> droppedEvents;

    public ClientMetricsReport(long windowStartMs, long windowEndMs, Map<String, Map<Integer, Long>> droppedEvents) {
        this.windowStartMs = windowStartMs;
        this.windowEndMs = windowEndMs;
        this.droppedEvents = droppedEvents;
    }
}
