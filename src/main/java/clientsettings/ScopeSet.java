package clientsettings;

import java.util.LinkedHashSet;

/** The set of scopes that a client asks access for. */
public final class ScopeSet<E> extends LinkedHashSet<E> {
}
