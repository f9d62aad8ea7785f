/*
 * A HashMap that also acts as a non-singleton object-factory strategy with an empty init, plus a
 * lookup that falls back to a default when a key is absent.
 */
package events;

import com.phonepe.intent.sdk.core.ObjectFactoryInitializationStrategy;

import java.io.Serializable;
import java.util.HashMap;

public final class ValueMap extends HashMap implements ObjectFactoryInitializationStrategy {
    @Override // com.phonepe.intent.sdk.core.ObjectFactoryInitializationStrategy
    public boolean isSingleton() {
        return false;
    }

    @Override // com.phonepe.intent.sdk.core.ObjectFactoryInitializationStrategy
    public void init(EmptyParcelable binder, ValueMap valueMap) {
    }

    /**
     * containsKey decides the result, so a key mapped to null returns null, not the fallback.
     */
    public Object valueOr(String str, Serializable serializable) {
        return containsKey(str) ? get(str) : serializable;
    }
}
