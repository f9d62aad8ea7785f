package storage;

import android.content.Context;
import android.content.SharedPreferences;

import events.EmptyParcelable;

/**
 * The SDK's own storage on the device. The saved events wait here, under their key, until a batch
 * is uploaded.
 */
public final class LocalStorage {

    public static final String PREFERENCES_NAME = "sdk_local_storage";

    public SharedPreferences getPreferences() {
        return EmptyParcelable.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        // commit() writes before returning and blocks the caller. Its boolean result is ignored.
        getPreferences().edit().putString(key, value).commit();
    }
}
