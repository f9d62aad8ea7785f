package core;

import android.content.Context;

/**
 * Identifies the device and the merchant app for the request headers. The factory keeps one
 * instance; RequestFactory fills its context from the application context the first time it is
 * needed and reads the app version and package name through it.
 */
public final class DeviceIdentifier {
    /**
     * This stays null until RequestFactory fills it, so reading it earlier has no context.
     */
    public Context context;
}
