/*
 * Run inside SqlEventStorage.runInTransaction, kind 0 clears every dropped-event count and stamps
 * the upload time with the clock's current time, both in one transaction. Any other kind throws,
 * which rolls the transaction back.
 */
package persistence;

import android.database.sqlite.SQLiteDatabase;

/** A write to the event store; kind 0 resets the client metrics after they were uploaded. */
public final class StoreOperation implements StoreFunction {
    private final SqlEventStorage storage;
    public final int kind;

    public StoreOperation(SqlEventStorage storage, int kind) {
        this.storage = storage;
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        SQLiteDatabase db = (SQLiteDatabase) input;
        if (kind != 0) {
            throw new IllegalArgumentException("Unknown store operation " + kind);
        }
        db.delete("log_event_dropped", null, null);
        db.execSQL("UPDATE global_log_event_state SET last_metrics_upload_ms = ?", new Object[]{storage.clock.now()});
        return null;
    }
}
