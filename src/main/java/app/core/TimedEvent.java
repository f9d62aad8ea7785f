/*
 * After the base init, adds an empty "eventData" object and the current wall-clock milliseconds as
 * "eventTime"; putEventField then writes keys into that nested object.
 */
package app.core;

import events.EmptyParcelable;
import events.ValueMap;

import org.json.JSONObject;

public final class TimedEvent extends AbstractJsonParcelable {

    @Override
    public final void init(EmptyParcelable emptyParcelable, ValueMap objectFactoryInitData) {
        super.init(emptyParcelable, objectFactoryInitData);
        putField(new JSONObject(), "eventData");
        putField(System.currentTimeMillis(), "eventTime");
    }

    public final void putEventField(Object value, String key) {
        // Looks up "eventData" again on each call, the object that init adds, and passes the
        // context along with the key and value.
        putJsonField(
                (JSONObject) getField("eventData"),
                context,
                key,
                value
        );
    }

}
