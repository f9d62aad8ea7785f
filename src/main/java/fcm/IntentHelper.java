package fcm;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/** Keeps the device awake while a service handles an intent, until {@link #handle} says it is done. */
public final class IntentHelper {
    static final String EXTRA_WAKE_LOCK_ID = "fcm.wake_lock_id";
    private static final SparseArray<PowerManager.WakeLock> HELD = new SparseArray<>();
    /**
     * Ids start at 1, so an intent without the extra, read as 0, matches no lock.
     */
    private static int nextId = 1;

    private IntentHelper() {
    }

    /** Acquires a wake lock (released after the timeout at the latest) and marks the intent with it. */
    public static Intent hold(Context context, Intent intent, long timeoutMs) {
        PowerManager.WakeLock wakeLock = context.getSystemService(PowerManager.class)
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fcm:wakeful_intent");
        synchronized (HELD) {
            int id = nextId++;
            HELD.put(id, wakeLock);
            // The timeout frees the lock even if handle never runs, though its entry in HELD stays
            // until handle is called.
            wakeLock.acquire(timeoutMs);
            return intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
        }
    }

    /** Releases the wake lock held for the intent, if it still is. */
    public static void handle(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        synchronized (HELD) {
            PowerManager.WakeLock wakeLock = HELD.get(id);
            if (wakeLock != null) {
                HELD.remove(id);
                // The timeout may already have released the lock, and releasing an unheld wake
                // lock throws.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }
    }
}
