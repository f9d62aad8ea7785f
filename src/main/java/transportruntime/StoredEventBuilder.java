/*
 * Fields are set directly except the payload, whose setter refuses null. build checks that every
 * field but code is present before making the StoredEvent.
 */
package transportruntime;

import java.util.Map;

/** Builds a stored event; kind 1 is the only one the tree builds. */
public final class StoredEventBuilder {
    public final int kind;
    public String transportName;
    public Integer code;
    public Long eventMillis;
    public Long uptimeMillis;
    /**
     * Raw Map: it reaches StoredEvent as Map<String, String> unchecked, so entries of other types
     * are not caught here.
     */
    public Map autoMetadata;
    private EncodedPayload payload;

    public StoredEventBuilder(int kind) {
        this.kind = kind;
    }

    public void setEncodedPayload(EncodedPayload payload) {
        if (payload == null) {
            throw new NullPointerException("Null encodedPayload");
        }
        this.payload = payload;
    }

    public StoredEvent build() {
        String missing = "";
        if (transportName == null) missing += " transportName";
        if (payload == null) missing += " encodedPayload";
        if (eventMillis == null) missing += " eventMillis";
        if (uptimeMillis == null) missing += " uptimeMillis";
        if (autoMetadata == null) missing += " autoMetadata";
        // All missing names are gathered first, e.g. with only transportName set the message is
        // "Missing required properties: encodedPayload eventMillis uptimeMillis autoMetadata".
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        // The checks above keep the unboxing of eventMillis and uptimeMillis from throwing.
        return new StoredEvent(transportName, code, eventMillis, uptimeMillis, payload, autoMetadata);
    }
}
