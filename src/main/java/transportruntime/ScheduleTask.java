/*
 * Runs on the scheduler's executor. It stores the event under its context, asks for an upload at
 * attempt 1 without force, and then reports the outcome to the callback.
 */
package transportruntime;

import android.util.Log;

/** Kind 0: stores one event of a transport context, schedules its upload and reports to the callback. */
public final class ScheduleTask implements Runnable {
    private final DefaultScheduler scheduler;
    private final EventContext context;
    private final TransportCallback callback;
    private final StoredEvent event;
    public final int kind;

    public ScheduleTask(DefaultScheduler scheduler, EventContext context, TransportCallback callback, StoredEvent event, int kind) {
        this.scheduler = scheduler;
        this.context = context;
        this.callback = callback;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            scheduler.store.persist(context, event);
            // Without force, a context whose upload is already pending keeps its alarm, so events
            // stored in a row share one upload.
            scheduler.workScheduler.schedule(context, 1, false);
            callback.onSchedule(null);
        } catch (RuntimeException e) {
            Log.w("DefaultScheduler", "Error scheduling event " + e.getMessage());
            callback.onSchedule(e);
        }
    }
}
