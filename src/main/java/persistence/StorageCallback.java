package persistence;

import java.io.Serializable;
import java.util.HashMap;

/** Receives the outcome of a storage operation: an error with its details, or the result. */
public interface StorageCallback {
    /**
     * The details map is raw; its key and value types are not fixed here.
     */
    void onFailure(String message, HashMap details);

    void onResult(Serializable result);
}
