package W0;

/** The runtime that a transport hands its events to (implemented by {@link r_2}). */
public interface q_2 {
}
