package transportruntime;

/** The transport runtime: the event (wall) clock, the uptime clock and the scheduler of uploads. */
public final class TransportRuntime implements TransportInternal {
    /**
     * Which kind each Clock holds is set by whoever builds the runtime.
     */
    public final Clock eventClock;
    public final Clock uptimeClock;
    public final DefaultScheduler scheduler;

    public TransportRuntime(Clock eventClock, Clock uptimeClock, DefaultScheduler scheduler) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.scheduler = scheduler;
    }
}
