/*
 * Prefixes every tag with "Transport.". error always writes, while debug writes only when the
 * prefixed tag is loggable at DEBUG.
 */
package transportruntime;

import android.util.Log;

/** Logging of the transport runtime, under tags with a common prefix. */
public final class TransportLog {
    private TransportLog() {
    }

    public static String tag(String tag) {
        return "Transport." + tag;
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag(tag), message, error);
    }

    public static void debug(String tag, String format, Object arg) {
        String fullTag = tag(tag);
        // The check comes before String.format, so a disabled tag costs no formatting.
        if (Log.isLoggable(fullTag, Log.DEBUG)) {
            Log.d(fullTag, String.format(format, arg));
        }
    }
}
