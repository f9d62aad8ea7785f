/*
 * Folds a cursor of dropped-event rows into a per-source, per-reason map, then sets the
 * accumulator's window and counts and builds the report from it; the map passed in is filled in
 * place and becomes the report's droppedEvents.
 */
package metricsreader;

import android.database.Cursor;

import java.util.LinkedHashMap;
import java.util.Map;

import clientmetrics.ClientMetricsReport;
import fcm.Accumulator;
import persistence.SqlEventStorage;
import persistence.StoreFunction;

/**
 * Reads the rows (log_source, reason, events_dropped_count) into the map, and returns the report
 * for the window from the last metrics upload until now.
 */
public final class DroppedEventsReader implements StoreFunction {
    private final SqlEventStorage storage;
    private final Map<String, Map<Integer, Long>> map;
    private final Accumulator accumulator;
    public final int kind;

    public DroppedEventsReader(SqlEventStorage storage, Map map, Accumulator accumulator, int kind) {
        this.storage = storage;
        this.map = map;
        this.accumulator = accumulator;
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        Cursor cursor = (Cursor) input;
        while (cursor.moveToNext()) {
            Map<Integer, Long> counts = map.get(cursor.getString(0));
            if (counts == null) {
                counts = new LinkedHashMap<>();
                map.put(cursor.getString(0), counts);
            }
            // Rows that repeat a source and reason are summed: counts 3 and 4 for the same pair
            // give 7.
            counts.merge(cursor.getInt(1), cursor.getLong(2), Long::sum);
        }
        try (Cursor state = storage.getDatabase().rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state", new String[0])) {
            // With no state row, the window starts at ClientMetricsReport.DEFAULT_VALUE, which is
            // 0 unless reassigned.
            accumulator.windowStartMs = state.moveToFirst() ? state.getLong(0) : ClientMetricsReport.DEFAULT_VALUE;
        }
        // The window ends at the storage clock's current time.
        accumulator.windowEndMs = storage.clock.now();
        accumulator.droppedEvents = map;
        return accumulator.build();
    }
}
