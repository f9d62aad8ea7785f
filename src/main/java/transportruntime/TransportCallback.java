package transportruntime;

import android.util.Log;

import java.nio.charset.StandardCharsets;

/**
 * A transport's payload transformer ({@link #apply}) and schedule callback ({@link #onSchedule});
 * kind 3 is the callback of events that nobody waits for.
 */
public final class TransportCallback {
    public final int kind;

    public TransportCallback(int kind) {
        this.kind = kind;
    }

    /** The payload as bytes: byte arrays as they are, anything else as the UTF-8 of its text. */
    public Object apply(Object payload) {
        // Byte arrays pass through as they are, without copying.
        if (payload instanceof byte[]) {
            return payload;
        }
        // String.valueOf turns a null payload into the bytes of "null".
        return String.valueOf(payload).getBytes(StandardCharsets.UTF_8);
    }

    /** Called once the event is stored and its upload scheduled; the error is null on success. */
    public void onSchedule(Exception error) {
        // A failure is only logged; nothing is retried here.
        if (error != null) {
            Log.w("TransportCallback", "Event was not scheduled for upload", error);
        }
    }
}
