package transportruntime;

/** An event handed to a transport: its payload, which the transport's transformer turns into bytes. */
public final class Event {
    /**
     * The payload can be any object. TransportCallback.apply makes it bytes, using UTF-8 text for
     * anything but a byte array.
     */
    public final Object payload;

    public Event(Object payload) {
        this.payload = payload;
    }
}
