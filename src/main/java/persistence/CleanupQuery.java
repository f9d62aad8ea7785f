package persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import clientmetrics.ClientMetricsReport;

/**
 * Deletes the events stored before the cut-off, counting them as dropped (too old) per transport,
 * and returns how many were deleted.
 */
public final class CleanupQuery implements StoreFunction {
    private final SqlEventStorage storage;
    private final long cutoffMillis;

    public CleanupQuery(SqlEventStorage storage, long cutoffMillis) {
        this.storage = storage;
        this.cutoffMillis = cutoffMillis;
    }

    @Override
    public Object apply(Object input) {
        SQLiteDatabase db = (SQLiteDatabase) input;
        // Bound as text; the column's INTEGER affinity makes the comparison numeric.
        String[] args = {String.valueOf(cutoffMillis)};
        // Counts use the same cut-off as the delete, so each transport's dropped count matches the
        // rows removed.
        try (Cursor cursor = db.rawQuery("SELECT transport_name, COUNT(*) FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args)) {
            while (cursor.moveToNext()) {
                storage.recordLogEventDropped(cursor.getLong(1), ClientMetricsReport.REASON_MESSAGE_TOO_OLD, cursor.getString(0));
            }
        }
        // Strictly less than, so an event stamped exactly at the cut-off is kept. Metadata rows go
        // through ON DELETE CASCADE.
        return db.delete("events", "timestamp_ms < ?", args);
    }
}
