package events;

import java.util.ArrayList;
import java.util.List;

/**
 * The events that wait for the pay page while it is shown; the Back key resets the bus, so none
 * of them outlives the page's current step.
 */
public final class EventBus {
    private final List<Object> pending = new ArrayList<>();

    /**
     * Every pending event is dropped without being delivered.
     */
    public synchronized void reset() {
        pending.clear();
    }
}
