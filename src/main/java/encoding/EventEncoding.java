package encoding;

/** The name of the encoding that an event's payload bytes are in, such as "proto" or "json". */
public final class EventEncoding {
    public final String name;

    public EventEncoding(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        // Equality is by name alone. A null name throws a NullPointerException here and in
        // hashCode.
        return other instanceof EventEncoding && name.equals(((EventEncoding) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "Encoding{name=\"" + name + "\"}";
    }
}
