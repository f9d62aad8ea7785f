/*
 * Lazily creates a single Store for the whole process and returns that same instance to every
 * caller.
 */
package app.core2;

import android.content.Context;

import storage.Store;

public final class StoreHolder {
    public static final StoreHolder INSTANCE = new StoreHolder();
    public Store store = null;

    public static Store getStore(Context context) {
        StoreHolder holder = INSTANCE;
        synchronized (holder) {
            if (holder.store == null) {
                // The application context is preferred, so the Store is not tied to the caller's
                // context.
                Context appContext = context.getApplicationContext() != null
                        ? context.getApplicationContext()
                        : context;
                holder.store = new Store(appContext, 1);
            }
            return holder.store;
        }
    }
}
