package cct;

import org.json.JSONArray;
import org.json.JSONObject;

import encoders.DataEncoder;
import encoders.EncodingFailure;

/** The upload backend: encodes request bodies as JSON and reads answers within its read timeout. */
public final class CctBackend {
    public final int readTimeout;
    // Maps, collections, arrays and org.json values become JSON text; anything else fails.
    public final DataEncoder encoder = (value, writer) -> {
        // wrap gives a String or number back for a scalar and null for a value it cannot wrap, so
        // only an object or an array is written. The body is therefore always a JSON document.
        Object json = JSONObject.wrap(value);
        if (!(json instanceof JSONObject || json instanceof JSONArray)) {
            throw new EncodingFailure("Cannot encode " + (value == null ? "null" : value.getClass().getName()) + " as JSON");
        }
        writer.write(json.toString());
        writer.flush();
    };

    public CctBackend(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
