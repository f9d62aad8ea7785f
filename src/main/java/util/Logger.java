package util;

import android.util.Log;

import sdk.PaymentSdk;

/**
 * The SDK's logger. Lines go to logcat only while logging is enabled through the SDK's setup.
 */
public final class Logger {

    private Logger() {}

    private static void write(int priority, String tag, String message, Throwable throwable) {
        if (!PaymentSdk.isLoggingEnabled()) {
            return;
        }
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

    public static void logDetail(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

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
}
