/*
 * Checks the JSON-backed models that EmptyParcelable's get builds. They survive a Parcel round
 * trip with their JSON and a context, and bad JSON comes back as null. Each get gives a new
 * ValueMap, flow ids are filtered and cut, and ParcelableItem carries the session and app id.
 * StoreHolder keeps a single Store on the application context. Several tests set EmptyParcelable's
 * static context and sessionId before calling get.
 */
package app.core;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Parcel;

import app.core2.StoreHolder;

import events.EmptyParcelable;
import events.ParcelCreator;
import events.ValueMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.bridge.SdkController;

import storage.Store;

@RunWith(RobolectricTestRunner.class)
public class JsonModelsTest {

    private final EmptyParcelable factory = new EmptyParcelable();

    /**
     * Writes the model, rewinds the parcel to position 0 and reads it back through the shared
     * CREATOR, as unparceling would.
     */
    private static AbstractJsonParcelable throughParcel(AbstractJsonParcelable model) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return AbstractJsonParcelable.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void modelsComeBackWithJsonAndContext() throws Exception {
        // Set before get so that the models, and their parcel copies, have a context to return.
        EmptyParcelable.context = RuntimeEnvironment.getApplication();
        TimedEvent event = factory.get(TimedEvent.class);
        event.putEventField("UPI", "mode");
        JSONObject info = factory.get(SdkInfoEvent.class).getJson();
        assertEquals("APP_SDK", info.get("source"));
        assertEquals(0, info.getJSONArray("events").length());
        assertTrue(info.has("merchantId"));
        AbstractJsonParcelable data = factory.get(DataEvent.class);
        assertTrue(data.getJson().has("data"));
        for (AbstractJsonParcelable model : new AbstractJsonParcelable[] {event, data}) {
            AbstractJsonParcelable back = throughParcel(model);
            // Compared as JSON text, since the restored JSONObject is a different instance.
            assertEquals(model.getJson().toString(), back.getJson().toString());
            assertNotNull(back.getContext());
        }
        assertEquals("UPI", throughParcel(event).getJson().getJSONObject("eventData").get("mode"));
    }

    @Test
    public void badJsonRestoresWithNullJson() {
        Parcel parcel = Parcel.obtain();
        // The parcel is built by hand, a parcelable factory and then the JSON string, so that an
        // unparseable string can be fed to CREATOR.
        parcel.writeParcelable(factory, 0);
        parcel.writeString("{not json");
        parcel.setDataPosition(0);
        assertNull(AbstractJsonParcelable.CREATOR.createFromParcel(parcel).getJson());
    }

    @Test
    public void initJsonAdoptedAndValueMapsFresh() throws Exception {
        ValueMap initData = factory.get(ValueMap.class);
        assertNotSame(initData, factory.get(ValueMap.class));
        JSONObject json = new JSONObject();
        // The JSONObject stored under AbstractJson becomes the model's own JSON, so putField
        // writes into it: x becomes 1 in the caller's object.
        initData.put("AbstractJson", json);
        factory.get(GenericJsonModel.class, initData).putField(1, "x");
        assertEquals(1, json.get("x"));
    }

    @Test
    public void storeFlowIdKeepsLettersAndDigitsUpTo64() {
        // Example: "ab-12_x" plus seventy 9s loses "-" and "_" to give ab12x followed by the 70
        // nines. It is then cut to 64 characters, leaving 59 nines.
        SdkController.storeFlowId(factory, "ab-12_x" + "9".repeat(70));
        assertEquals("ab12x" + "9".repeat(59), EmptyParcelable.read("flowId"));
    }

    @Test
    public void sdkContextCarriesSessionAndAppThroughAParcel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EmptyParcelable.context = app;
        EmptyParcelable.sessionId = "s-1";
        ParcelableItem item = factory.get(ParcelableItem.class);
        // The item's data is JSON text holding the session id, and the app's package name as
        // merchantAppId.
        JSONObject json = new JSONObject(item.getData());
        assertEquals("s-1", json.get("sessionId"));
        assertEquals(app.getPackageName(), json.get("merchantAppId"));
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // ParcelCreator(2) reads the parcel back as a ParcelableItem, whose data must match the
        // original's.
        assertEquals(item.getData(), ((ParcelableItem) new ParcelCreator(2).createFromParcel(parcel)).getData());
    }

    @Test
    public void storeIsMadeOnceOnTheApplicationContext() {
        // Given a wrapper, the Store still holds the Application itself, and a later call with the
        // application returns the same instance.
        Store store = StoreHolder.getStore(new ContextWrapper(RuntimeEnvironment.getApplication()));
        assertTrue(store.context instanceof Application);
        assertSame(store, StoreHolder.getStore(RuntimeEnvironment.getApplication()));
    }
}
