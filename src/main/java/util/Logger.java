package util;

import android.content.Intent;
import android.util.Log;

import androidx.activity.result.contract.ActivityResultContracts;

import app.bridge.MultiTaskHandler;
import app.bridge.WebPaymentActivity;
import io.flutter.embedding.android.FlutterFragmentActivity;
import sdk.PaymentSdk;
import sdk.bridge.SdkController;
import ui.belrebex.requests.BelreBexV2RequestInternal;

/**
 * The SDK's logger. Lines go to logcat only while logging is enabled through the SDK's setup.
 */
public final class Logger {

    private Logger() {}

    private static void write(int priority, String tag, String message, Throwable throwable) {
        // This is checked on every call, so switching logging off takes effect at once.
        if (!PaymentSdk.isLoggingEnabled()) {
            return;
        }
        // The stack trace follows the message on a new line, in a single println.
        String text = throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable);
        Log.println(priority, tag, text);
    }

    public static void v(String tag, String message) {
        write(Log.VERBOSE, tag, message, null);
    }

    public static void v(String tag, String message, Throwable throwable) {
        write(Log.VERBOSE, tag, message, throwable);
    }

    public static void d(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    /**
     * This behaves the same as d, at DEBUG priority.
     */
    public static void logDetail(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    /**
     * This behaves the same as d, at DEBUG priority.
     */
    public static void log(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void log(String tag, String message, Throwable throwable) {
        write(Log.DEBUG, tag, message, throwable);
    }

    public static void i(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void w(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void logError(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        write(Log.ERROR, tag, message, throwable);
    }

    /**
     * Starts the payment activity for result from the attached Flutter activity, with the object
     * factory and the merchant's request. When it ends, MultiTaskHandler answers the plugin's pending
     * result. The launcher goes through the activity's registry, as the activity is already started.
     */
    public static void handleRequest(String body) {
        // This is null before attach or once the activity is gone. The method then throws on the
        // lines below.
        FlutterFragmentActivity activity = ActivityHelper.getActivity();
        Intent intent = new Intent(activity, WebPaymentActivity.class);
        intent.putExtra("data_factory", SdkController.getObjectFactory());
        // BelreBexV2RequestInternal is Serializable, so it goes in as a Serializable extra.
        intent.putExtra("request", new BelreBexV2RequestInternal(body));
        // Registering again under "startTransaction" keeps that key's request code and replaces
        // its callback, so each result goes to the latest MultiTaskHandler.
        activity.getActivityResultRegistry()
                .register("startTransaction", new ActivityResultContracts.StartActivityForResult(),
                        new MultiTaskHandler(1, ActivityHelper.plugin))
                .launch(intent);
    }
}
