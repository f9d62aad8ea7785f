/*
 * After the base init, adds an empty "events" array, the merchant id read from the app metadata,
 * and the fixed "source" value APP_SDK to the JSON.
 */
package app.core;

import events.EmptyParcelable;
import events.ValueMap;

import org.json.JSONArray;

public final class SdkInfoEvent extends AbstractJsonParcelable {

    @Override
    public final void init(EmptyParcelable emptyParcelable, ValueMap objectFactoryInitData) {
        super.init(emptyParcelable, objectFactoryInitData);
        putField(new JSONArray(), "events");
        putField((String) EmptyParcelable.getMetaData("com.phonepe.android.sdk.MerchantId"), "merchantId");
        putField("APP_SDK", "source");
    }
}
