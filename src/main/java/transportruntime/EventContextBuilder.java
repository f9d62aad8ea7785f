/*
 * Collects an EventContext's fields through chained setters that refuse null, and build checks
 * that the required ones are present. extras is a public field that is set directly and may stay
 * null.
 */
package transportruntime;

/** Builds a transport context: backend name and priority are required, extras are not. */
public final class EventContextBuilder {
    private String backendName;
    private Priority priority;
    public byte[] extras;

    public EventContextBuilder setBackendName(String backendName) {
        if (backendName == null) {
            throw new NullPointerException("Null backendName");
        }
        this.backendName = backendName;
        return this;
    }

    public EventContextBuilder setPriority(Priority priority) {
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
        return this;
    }

    public EventContext build() {
        String missing = "";
        if (backendName == null) missing += " backendName";
        if (priority == null) missing += " priority";
        // Every missing property goes into one message, e.g. with neither field set, build throws
        // "Missing required properties: backendName priority".
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        return new EventContext(backendName, extras, priority);
    }
}
