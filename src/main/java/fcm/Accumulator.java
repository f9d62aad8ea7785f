package fcm;

import java.util.Map;

import clientmetrics.ClientMetricsReport;

/** Collects the parts of a report; kind 4 builds a {@link ClientMetricsReport}. */
public final class Accumulator {
    public final int kind;
    public long windowStartMs;
    public long windowEndMs;
    public Map<String, Map<Integer, Long>> droppedEvents;

    public Accumulator(int kind) {
        this.kind = kind;
    }

    /**
     * Fields that were never set give windows of 0 and a null map, and kind is not checked.
     */
    public ClientMetricsReport build() {
        return new ClientMetricsReport(windowStartMs, windowEndMs, droppedEvents);
    }
}
