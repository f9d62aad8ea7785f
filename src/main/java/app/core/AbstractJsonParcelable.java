/*
 * Wraps a JSONObject together with an EmptyParcelable context and makes the pair Parcelable. init
 * fills both fields, and subclasses extend it to add their own default fields. writeToParcel
 * writes the context first and then the JSON as text. The Parcel constructor reads them back in
 * that same order and parses the text again.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import events.EmptyParcelable;
import events.ParcelCreator;
import events.ValueMap;

import util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A base JSON model which takes reference to an instance of {@link JSONObject} and applies Parcelable behaviour to it
 */
public class AbstractJsonParcelable extends JsonModel implements Parcelable {

    public JSONObject json;
    public EmptyParcelable context;

    public AbstractJsonParcelable() {}

    public AbstractJsonParcelable(Parcel in) {
        // The reads must stay in the same order as the writes in writeToParcel, context before
        // JSON string, or the parcel is misread.
        context = in.readParcelable(AbstractJsonParcelable.class.getClassLoader());
        String jsonString = in.readString();
        JSONObject object;
        try {
            object = new JSONObject(jsonString);
        } catch (JSONException e) {
            // On invalid JSON text no exception escapes: a warning is logged with the raw string
            // and json is left null, so getJson returns null for this instance.
            Logger.w("ObjectFactory", "JSONException with msg = {" + e.getMessage() + "} for the key {" + jsonString + "}");
            object = null;
        }
        json = object;
    }

    // Reuses the JSON object passed in the init data under "AbstractJson", else starts with an empty one.
    @Override
    public void init(EmptyParcelable context, ValueMap objectFactoryInitData) {
        this.context = context;
        String key = "AbstractJson";
        if (objectFactoryInitData != null && objectFactoryInitData.containsKey(key)) {
            // The value stored under the key must be a JSONObject; any other type throws
            // ClassCastException here.
            json = (JSONObject) objectFactoryInitData.get(key);
        } else {
            json = new JSONObject();
        }
    }

    @Override
    public final JSONObject getJson() {
        return json;
    }

    @Override
    public final EmptyParcelable getContext() {
        return context;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The flags are passed unchanged to the nested context parcelable.
        dest.writeParcelable(context, i);
        dest.writeString(json.toString());
    }

    public static final Creator<AbstractJsonParcelable> CREATOR = new ParcelCreator(1);
}
