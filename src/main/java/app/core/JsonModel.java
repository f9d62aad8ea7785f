package app.core;

import events.EmptyParcelable;
import events.ValueMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.Logger;

/**
 * Base of the SDK's JSON models: each one wraps a {@link JSONObject} and the object factory that
 * made it. The factory calls {@link #init} on every new model.
 */
public abstract class JsonModel {

    public abstract void init(EmptyParcelable context, ValueMap objectFactoryInitData);

    public abstract JSONObject getJson();

    public abstract EmptyParcelable getContext();

    /**
     * Writes a top-level field; a null value is kept as an explicit JSON null.
     */
    public void putField(Object value, String key) {
        // The context is handed on but not used when writing.
        putJsonField(getJson(), getContext(), key, value);
    }

    public void putStringField(String value, String key) {
        putField(value, key);
    }

    /**
     * The field's value, or null when the key is absent or holds JSON null.
     */
    public Object getField(String key) {
        JSONObject json = getJson();
        // A model without JSON reads as null for every key.
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.opt(key);
    }

    public String toJsonString() {
        return getJson().toString();
    }

    public static void putJsonField(JSONObject target, EmptyParcelable context, String key, Object value) {
        try {
            // Null is stored as JSONObject.NULL, so the key stays present and getField reads it
            // back as null.
            target.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            // A value that org.json refuses, such as a NaN or infinite double, is logged and
            // skipped. The caller gets no exception.
            Logger.w("ObjectFactory", "JSONException with msg = {" + e.getMessage() + "} for the key {" + key + "}");
        }
    }

    /**
     * Builds the model class over the parsed JSON, or returns null when the text is missing or is
     * not a JSON object.
     */
    public static <T> T parse(String json, EmptyParcelable context, Class<T> modelClass) {
        // Null text returns null without touching the factory.
        if (json == null) {
            return null;
        }
        try {
            ValueMap initData = context.get(ValueMap.class);
            // The model's init receives the parsed object under "AbstractJson". Text that is not a
            // JSON object throws here and ends as null.
            initData.put("AbstractJson", new JSONObject(json));
            return context.get(modelClass, initData);
        } catch (JSONException e) {
            Logger.w("ObjectFactory", "JSONException with msg = {" + e.getMessage() + "} for the key {" + json + "}");
            return null;
        }
    }
}
