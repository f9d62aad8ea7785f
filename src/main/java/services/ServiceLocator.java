package services;

import android.content.Context;
import android.content.SharedPreferences;

import events.EmptyParcelable;

/**
 * Holds the SDK config that config.ConfigApiClient fetches (event batching and storage limits),
 * served to the SDK through ConfigInitStrategy.
 */
public final class ServiceLocator {

    public static final String PREFERENCES_NAME = "sdk_config";

    public SharedPreferences getPreferences() {
        // This needs EmptyParcelable.context, which PaymentSdk.initialize sets. MODE_PRIVATE keeps
        // the file to this app.
        return EmptyParcelable.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
