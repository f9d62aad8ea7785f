/*
 * Runs the base init, then calls putField with a null value under the "data" key.
 */
package app.core;

import events.EmptyParcelable;
import events.ValueMap;

public final class DataEvent extends AbstractJsonParcelable {

    @Override
    public final void init(EmptyParcelable emptyParcelable, ValueMap objectFactoryInitData) {
        super.init(emptyParcelable, objectFactoryInitData);
        putField(null, "data");
    }
}
