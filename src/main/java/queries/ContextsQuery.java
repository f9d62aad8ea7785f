package queries;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import persistence.StoreFunction;

/** Kind 6: loads every stored transport context (a list of W0.i_2). */
public final class ContextsQuery implements StoreFunction {
    public final int kind;

    public ContextsQuery(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        SQLiteDatabase db = (SQLiteDatabase) input;
        List<W0.i_2> contexts = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT backend_name, priority, extras FROM transport_contexts", new String[0])) {
            while (cursor.moveToNext()) {
                I.e_2 builder = W0.i_2.a();
                builder.L(cursor.getString(0));
                builder.M(T0.d_2.values()[cursor.getInt(1)]);
                String extras = cursor.getString(2);
                builder.c = extras.isEmpty() ? null : Base64.decode(extras, Base64.NO_WRAP);
                contexts.add(builder.m());
            }
        }
        return contexts;
    }
}
