/*
 * Keeps events in SQLite until they are uploaded. persist finds or adds the event's transport
 * context, then inserts the event and its metadata rows in one transaction, while
 * recordLogEventDropped adds to drop counts kept per source and reason. CleanupQuery,
 * StoreOperation and ContextsQuery run against the same database through runInTransaction, and
 * foreign keys make deleting an event delete its metadata too.
 */
package persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.util.Map;

import timing.TimeSource;
import encoding.EventEncoding;
import transportruntime.StoredEvent;
import transportruntime.EventContext;

/**
 * The SQLite event store: transport contexts, the events waiting for upload with their metadata,
 * the counts of dropped events and the time of the last client-metrics upload.
 */
public final class SqlEventStorage extends SQLiteOpenHelper implements EventStorage, MetricsStorage {
    // The payload encoding of events that name none.
    public static final EventEncoding DEFAULT_ENCODING = new EventEncoding("proto");
    /**
     * Lists every table onCreate makes, with tables that reference others ahead of the tables they
     * reference, so onUpgrade can drop them all.
     */
    private static final String[] TABLES = {"event_metadata", "events", "transport_contexts", "log_event_dropped", "global_log_event_state"};

    public final TimeSource clock;
    public final EventStoreConfig config;

    /** A null name keeps the database in memory. */
    public SqlEventStorage(Context context, String name, TimeSource clock, EventStoreConfig config) {
        // The schema is version 1; raising it makes onUpgrade drop and recreate every table, which
        // loses all stored events.
        super(context, name, null, 1);
        this.clock = clock;
        this.config = config;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // SQLite leaves foreign keys off on each new connection, so without this the ON DELETE
        // CASCADE clauses would not remove metadata along with its event.
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // extras holds the context's extras in Base64, or "" when it has none.
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT NOT NULL, UNIQUE (backend_name, priority, extras))");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL REFERENCES transport_contexts (_id) ON DELETE CASCADE, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL, payload_encoding TEXT NOT NULL, payload BLOB NOT NULL, code INTEGER)");
        db.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL REFERENCES events (_id) ON DELETE CASCADE, name TEXT NOT NULL, value TEXT NOT NULL)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
        // The table is seeded with one row holding the creation time, because StoreOperation
        // updates it with no WHERE clause and needs a row to hit.
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)");
        db.execSQL("INSERT INTO global_log_event_state (last_metrics_upload_ms) VALUES (?)", new Object[]{clock.now()});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /** Runs the function on the database in one transaction and returns its result. */
    public Object runInTransaction(StoreFunction function) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = function.apply(db);
            // This is reached only if apply returns; if apply throws, endTransaction in the
            // finally block rolls back every write and the exception passes to the caller.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** Runs the function over the cursor, then closes the cursor. */
    public static Object queryWith(Cursor cursor, StoreFunction function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    @Override
    public void persist(EventContext context, StoredEvent event) {
        runInTransaction(input -> {
            SQLiteDatabase db = (SQLiteDatabase) input;
            // Null extras become "" because the column is NOT NULL and part of the UNIQUE key;
            // ContextsQuery turns "" back into null.
            String extras = context.extras == null ? "" : Base64.encodeToString(context.extras, Base64.NO_WRAP);
            // Priority is stored as its enum ordinal, and this text form is used only for the
            // SELECT's bound arguments, where the column's integer affinity turns "1" back into 1
            // before comparing.
            String priority = String.valueOf(context.priority.ordinal());
            ContentValues values = new ContentValues();
            values.put("backend_name", context.backendName);
            values.put("priority", context.priority.ordinal());
            values.put("extras", extras);
            // CONFLICT_IGNORE makes the insert do nothing when the same backend, priority and
            // extras are already stored, so two events for backend "b", ordinal 0 and no extras
            // share one context row.
            db.insertWithOnConflict("transport_contexts", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            long contextId;
            try (Cursor cursor = db.rawQuery("SELECT _id FROM transport_contexts WHERE backend_name = ? AND priority = ? AND extras = ?", new String[]{context.backendName, priority, extras})) {
                // The row exists whether it was just inserted or was already there, so moveToFirst
                // always finds it.
                cursor.moveToFirst();
                contextId = cursor.getLong(0);
            }
            values = new ContentValues();
            values.put("context_id", contextId);
            values.put("transport_name", event.transportName);
            values.put("timestamp_ms", event.eventMillis);
            values.put("uptime_ms", event.uptimeMillis);
            values.put("payload_encoding", (event.payload.encoding == null ? DEFAULT_ENCODING : event.payload.encoding).name);
            values.put("payload", event.payload.bytes);
            values.put("code", event.code);
            // A failed insert throws, so the whole transaction rolls back instead of leaving an
            // event without its metadata.
            long eventId = db.insertOrThrow("events", null, values);
            for (Map.Entry<String, String> entry : event.metadata.entrySet()) {
                values = new ContentValues();
                values.put("event_id", eventId);
                values.put("name", entry.getKey());
                values.put("value", entry.getValue());
                db.insertOrThrow("event_metadata", null, values);
            }
            return null;
        });
    }

    @Override
    public void recordLogEventDropped(long count, int reason, String logSource) {
        SQLiteDatabase db = getDatabase();
        Object[] key = {logSource, reason};
        // Inserting a zero row and then updating it acts as an upsert: the first call for a source
        // and reason creates the row, and each call adds its count, so counts of 3 and then 2
        // leave 5.
        db.execSQL("INSERT OR IGNORE INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, 0)", key);
        db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?", new Object[]{count, logSource, reason});
    }
}
