package storage;

import android.content.Context;

/**
 * The SDK's process-wide store handle, made once by StoreHolder on the application context.
 */
public final class Store {

    /**
     * This is the application context, so the process-wide handle holds no activity.
     */
    public final Context context;
    public final int kind;

    public Store(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }
}
