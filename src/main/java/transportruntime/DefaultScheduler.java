package transportruntime;

import java.util.concurrent.Executor;

import persistence.EventStorage;
import scheduling.JobScheduling;

/** The scheduler of the transport runtime: on its executor, stores each event and schedules its upload. */
public final class DefaultScheduler {
    /**
     * ScheduleTask reads store and workScheduler from here. It persists the event, then schedules
     * with attempt 1 and no force.
     */
    public final Executor executor;
    public final EventStorage store;
    public final JobScheduling workScheduler;

    public DefaultScheduler(Executor executor, EventStorage store, JobScheduling workScheduler) {
        this.executor = executor;
        this.store = store;
        this.workScheduler = workScheduler;
    }
}
