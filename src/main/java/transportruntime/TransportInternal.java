package transportruntime;

/** The runtime that a transport hands its events to (implemented by {@link TransportRuntime}). */
public interface TransportInternal {
}
