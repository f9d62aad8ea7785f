package scheduling;

import persistence.SqlEventStorage;

/** Makes sure that every stored transport context has an upload scheduled (at start-up). */
public final class WorkInit {
    public final SqlEventStorage store;
    public final JobScheduling scheduler;

    public WorkInit(SqlEventStorage store, JobScheduling scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
