package transportruntime;

/** A transport context: the backend that events go to, with its extras and upload priority. */
public final class EventContext {
    public final String backendName;
    public final byte[] extras;
    public final Priority priority;

    /**
     * Nothing is checked here. EventContextBuilder is what rejects a null name or priority. extras
     * may be null.
     */
    public EventContext(String backendName, byte[] extras, Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static EventContextBuilder builder() {
        return new EventContextBuilder();
    }
}
