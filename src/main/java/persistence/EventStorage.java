package persistence;

import transportruntime.StoredEvent;
import transportruntime.EventContext;

/** Stores events until they are uploaded. */
public interface EventStorage {
    /**
     * Stores one event for later upload under the given transport context.
     */
    void persist(EventContext context, StoredEvent event);
}
