package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import events.EmptyParcelable;
import events.ParcelCreator;

import org.json.JSONException;
import org.json.JSONObject;

import util.Logger;

/**
 * The SDK context: who is paying (merchant id, merchant app and its version), on which device, in
 * which SDK session and flow. Taken once when the factory first makes it; the pay page reads it as
 * text and the event upload sends it as "sdkContext".
 */
public final class ParcelableItem implements Parcelable {

    private final JSONObject contextJson;

    public ParcelableItem() {
        contextJson = new JSONObject();
        Context context = EmptyParcelable.context;
        try {
            // putOpt skips null values, so missing metadata leaves the key out instead of writing
            // null.
            contextJson.putOpt("merchantId", EmptyParcelable.getMetaData("com.phonepe.android.sdk.MerchantId"));
            // Without an application context, merchantAppId and merchantAppVersion are left out.
            if (context != null) {
                contextJson.put("merchantAppId", context.getPackageName());
                contextJson.putOpt("merchantAppVersion", appVersion(context));
            }
            // Stored as text, e.g. API level 33 gives "33".
            contextJson.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
            contextJson.put("deviceModel", Build.MODEL);
            contextJson.put("deviceManufacturer", Build.MANUFACTURER);
            contextJson.putOpt("sessionId", EmptyParcelable.sessionId);
            contextJson.putOpt("flowId", EmptyParcelable.read("flowId"));
        } catch (JSONException e) {
            Logger.w("ObjectFactory", "JSONException with msg = {" + e.getMessage() + "} for the sdk context");
        }
    }

    public ParcelableItem(Parcel in) {
        // Reads back the JSON text that writeToParcel wrote.
        String text = in.readString();
        JSONObject object;
        try {
            object = new JSONObject(text);
        } catch (JSONException e) {
            Logger.w("ObjectFactory", "JSONException with msg = {" + e.getMessage() + "} for the key {" + text + "}");
            object = new JSONObject();
        }
        contextJson = object;
    }

    private static String appVersion(Context context) {
        try {
            // versionName itself may be null, and then the key is left out as well.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public JSONObject getContextJson() {
        // Returns the live object, so changes to it show in getData and in the parcel.
        return contextJson;
    }

    /**
     * The context as JSON text, the form the pay page reads.
     */
    public String getData() {
        return contextJson.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contextJson.toString());
    }

    public static final Creator<ParcelableItem> CREATOR = new ParcelCreator(2);
}
