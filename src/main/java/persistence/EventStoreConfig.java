package persistence;

/** Settings of the event store. */
public final class EventStoreConfig {
    // How long an event may wait for upload before clean-up deletes it, in milliseconds.
    public final long eventTtl;

    /**
     * The value is in milliseconds and is not checked here.
     */
    public EventStoreConfig(long eventTtl) {
        this.eventTtl = eventTtl;
    }
}
