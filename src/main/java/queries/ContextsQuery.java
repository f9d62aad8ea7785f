/*
 * Reads every row of transport_contexts back into an EventContext, undoing the way
 * SqlEventStorage.persist stored it; an empty table gives an empty list.
 */
package queries;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import persistence.StoreFunction;
import transportruntime.Priority;
import transportruntime.EventContext;
import transportruntime.EventContextBuilder;

/** Kind 6: loads every stored transport context (a list of EventContext). */
public final class ContextsQuery implements StoreFunction {
    public final int kind;

    public ContextsQuery(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        SQLiteDatabase db = (SQLiteDatabase) input;
        List<EventContext> contexts = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT backend_name, priority, extras FROM transport_contexts", new String[0])) {
            while (cursor.moveToNext()) {
                EventContextBuilder builder = EventContext.builder();
                builder.setBackendName(cursor.getString(0));
                // The column holds the enum's ordinal, as persist writes it, so reordering
                // Priority would change which priority each stored row maps to.
                builder.setPriority(Priority.values()[cursor.getInt(1)]);
                String extras = cursor.getString(2);
                // persist stores missing extras as the empty string, so that value turns back into
                // null here; any other value is Base64 without line breaks.
                builder.extras = extras.isEmpty() ? null : Base64.decode(extras, Base64.NO_WRAP);
                contexts.add(builder.build());
            }
        }
        return contexts;
    }
}
