package S;

import java.util.LinkedHashSet;

/** The set of scopes that a client asks access for. */
public final class c_2<E> extends LinkedHashSet<E> {
}
