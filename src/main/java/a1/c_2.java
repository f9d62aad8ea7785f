package a1;

import java.util.concurrent.Executor;

import persistence.EventStorage;
import scheduling.JobScheduling;

/** The scheduler of the transport runtime: on its executor, stores each event and schedules its upload. */
public final class c_2 {
    public final Executor b;
    public final EventStorage store;
    public final JobScheduling workScheduler;

    public c_2(Executor executor, EventStorage store, JobScheduling workScheduler) {
        this.b = executor;
        this.store = store;
        this.workScheduler = workScheduler;
    }
}
