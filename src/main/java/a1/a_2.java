package a1;

import android.util.Log;

import I1.i_2;
import W0.h_2;

/** Kind 0: stores one event of a transport context, schedules its upload and reports to the callback. */
public final class a_2 implements Runnable {
    private final c_2 scheduler;
    private final W0.i_2 context;
    private final i_2 callback;
    private final h_2 event;
    public final int kind;

    public a_2(c_2 scheduler, W0.i_2 context, i_2 callback, h_2 event, int kind) {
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
            scheduler.workScheduler.schedule(context, 1, false);
            callback.onSchedule(null);
        } catch (RuntimeException e) {
            Log.w("DefaultScheduler", "Error scheduling event " + e.getMessage());
            callback.onSchedule(e);
        }
    }
}
