package r2;

import java.io.Serializable;
import java.util.HashMap;

/** Receives the outcome of a storage operation: an error with its details, or the result. */
public interface f {
    void a(String message, HashMap details);

    void b(Serializable result);
}
