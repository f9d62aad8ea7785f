package scheduling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;

import transportruntime.EventContext;

/**
 * Schedules the upload of a transport context's events with an alarm that broadcasts
 * {@link #ACTION_UPLOAD} to this package after {@link #DELAY_MS}.
 */
public final class JobScheduling {
    public static final String ACTION_UPLOAD = "scheduling.action.UPLOAD";
    static final long DELAY_MS = 30_000L;

    private final Context context;

    public JobScheduling(Context context) {
        this.context = context;
    }

    /** Without force, a context that already has an upload scheduled keeps it. */
    public void schedule(EventContext transportContext, int attempt, boolean force) {
        // Extras are URL-safe Base64 without line breaks, so they fit in a query parameter.
        Uri target = new Uri.Builder().scheme("transport").authority(transportContext.backendName)
                .appendQueryParameter("priority", String.valueOf(transportContext.priority.ordinal()))
                .appendQueryParameter("extras", transportContext.extras == null ? "" : Base64.encodeToString(transportContext.extras, Base64.NO_WRAP | Base64.URL_SAFE))
                .build();
        // attemptNumber is an extra, so it does not tell pending intents apart; with force,
        // FLAG_UPDATE_CURRENT replaces the stored attempt with the new one.
        Intent intent = new Intent(ACTION_UPLOAD, target).setPackage(context.getPackageName()).putExtra("attemptNumber", attempt);
        // FLAG_NO_CREATE returns null when no matching pending intent exists, so a non-null result
        // means an upload is already pending.
        if (!force && PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
            return;
        }
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Elapsed time keeps counting during sleep and ignores wall-clock changes, e.g. a schedule
        // at 1,000,000 ms fires at 1,030,000 ms.
        context.getSystemService(AlarmManager.class).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + DELAY_MS, operation);
    }
}
