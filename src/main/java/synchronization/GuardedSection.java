package synchronization;

/** A unit of work that runs while the event store is held, and returns its result. */
public interface GuardedSection {
    /**
     * This runs while the event store is held, so waiting on other locks here can stall the store.
     */
    Object execute();
}
