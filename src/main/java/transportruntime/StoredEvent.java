/*
 * A record of one event: its transport name, optional code, wall-clock and uptime timestamps,
 * payload and metadata. The fields are final, but the payload and the metadata map are kept as
 * given.
 */
package transportruntime;

import java.util.Map;

/** An event as the runtime stores it, built by StoredEventBuilder. */
public final class StoredEvent {
    public final String transportName;
    /**
     * The only field the builder does not require, so it may be null.
     */
    public final Integer code;
    public final long eventMillis;
    public final long uptimeMillis;
    public final EncodedPayload payload;
    public final Map<String, String> metadata;

    public StoredEvent(String transportName, Integer code, long eventMillis, long uptimeMillis, EncodedPayload payload, Map<String, String> metadata) {
        this.transportName = transportName;
        this.code = code;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.payload = payload;
        this.metadata = metadata;
    }
}
