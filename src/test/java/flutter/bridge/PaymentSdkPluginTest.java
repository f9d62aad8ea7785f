/*
 * Exercises PaymentSdkPlugin the way the Flutter engine does. The plugin is attached to an engine
 * through a DartMessenger and then to activities built by Robolectric, with calls sent on its
 * channel and each answer turned into text by PluginTestHost. The tests check what setup stores
 * and which installed apps getDetectedApps lists. They also check activity tracking across
 * configuration changes and the error answers for missing arguments, a missing activity or a
 * missing setup. SDK state is static, so attachToEngine clears the object factory before each
 * test.
 */
package flutter.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import env.MerchantEnv;
import events.EmptyParcelable;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import network.phonepe.Environment;
import sdk.bridge.SdkController;
import util.ActivityHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentSdkPluginTest {
    /**
     * The same answer is given both when no activity is attached and when merchantId is empty.
     */
    private static final String INVALID = "error FAILURE Invalid environment or merchantId or flowId!";

    private final DartMessenger messenger = new DartMessenger();
    private final PaymentSdkPlugin plugin = new PaymentSdkPlugin();

    @Before
    public void attachToEngine() {
        // The SDK's state is process-wide: each test starts from an SDK that is not set up, and its
        // background jobs talk to a closed port on this machine.
        SdkController.objectFactory = null;
        System.setProperty(Environment.BASE_URL_PROPERTY, "http://127.0.0.1:9");
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger));
    }

    @Test
    public void setupThenDetectedAppsThroughTheChannel() throws Exception {
        // Only the app whose filter takes the upi scheme should be detected. The https app is
        // installed to show that other apps are left out.
        PluginTestHost.installApp("com.upi.pay", "UPI Pay", 42, "upi");
        PluginTestHost.installApp("com.notes", "Notes", 7, "https");
        FlutterFragmentActivity activity = attachActivity();

        assertEquals("success true", call("setup", "{\"environment\":\"SANDBOX\",\"merchantId\":\"M1\","
                + "\"flowId\":\"flow-1\",\"enableLogs\":true}"));
        assertSame(activity.getApplicationContext(), EmptyParcelable.context);
        assertSame(MerchantEnv.SANDBOX, SdkController.getMerchantEnv(SdkController.getObjectFactory()));
        // The flowId is passed as flow-1 but read back as flow1.
        assertEquals("flow1", EmptyParcelable.read("flowId"));
        // setup sets a session id of 36 characters, the length of a UUID in its usual text form.
        assertEquals(36, EmptyParcelable.sessionId.length());

        String reply = call("getDetectedApps", null);
        // The result comes after the success prefix as a JSON array.
        JSONArray apps = new JSONArray(reply.substring("success ".length()));
        assertEquals(1, apps.length());
        JSONObject app = apps.getJSONObject(0);
        assertEquals("com.upi.pay", app.getString("packageName"));
        assertEquals("UPI Pay", app.getString("applicationName"));
        // The version is the versionCode 42, given as text.
        assertEquals("42", app.getString("version"));
    }

    @Test
    public void unknownMethodAfterAConfigurationChangeAndANewActivity() {
        attachActivity();
        // After a configuration change the plugin is reattached, and both the plugin and
        // ActivityHelper must point at the recreated activity.
        plugin.onDetachedFromActivityForConfigChanges();
        FlutterFragmentActivity recreated = attachActivity(true);

        assertSame(recreated, plugin.getActivity().get());
        assertSame(recreated, ActivityHelper.getActivity());
        assertSame(plugin, ActivityHelper.plugin);
        // A method the plugin does not handle is answered notImplemented.
        assertEquals("notImplemented", call("refund", "{}"));

        // A new activity after the old one is gone gets the channel's calls again.
        plugin.onDetachedFromActivity();
        attachActivity();
        // No setup has run, so after a full detach and a new attach the call still reaches the
        // plugin and gets the initialization error.
        assertTrue(call("getDetectedApps", null).startsWith("error FAILURE Please, Initialize"));
    }

    @Test
    public void setupRejectsAMissingArgumentOrActivity() {
        String args = "{\"environment\":\"RELEASE\",\"merchantId\":\"M1\",\"flowId\":\"f\"}";
        // With no activity attached, valid arguments still get INVALID. With an activity, an empty
        // merchantId does too, and neither call creates the object factory.
        assertEquals(INVALID, call("setup", args));
        attachActivity();
        assertEquals(INVALID, call("setup", args.replace("M1", "")));
        assertNull(SdkController.objectFactory);
    }

    @Test
    public void detectedAppsBeforeSetupAsksForInitialization() {
        attachActivity();
        assertTrue(call("getDetectedApps", null).startsWith("error FAILURE Please, Initialize"));
    }

    private FlutterFragmentActivity attachActivity() {
        return attachActivity(false);
    }

    private FlutterFragmentActivity attachActivity(boolean afterConfigChange) {
        FlutterFragmentActivity activity =
                Robolectric.buildActivity(FlutterFragmentActivity.class).setup().get();
        // A configuration change goes through onReattachedToActivityForConfigChanges, and any
        // other attach goes through onAttachedToActivity.
        if (afterConfigChange) {
            plugin.onReattachedToActivityForConfigChanges(PluginTestHost.binding(activity));
        } else {
            plugin.onAttachedToActivity(PluginTestHost.binding(activity));
        }
        return activity;
    }

    /** The reply to a call sent through the plugin's channel, as text. */
    private String call(String method, String jsonArguments) {
        StringBuilder reply = new StringBuilder();
        try {
            // JSON argument text becomes a JSONObject, and null stays null for calls that take no
            // arguments.
            Object arguments = jsonArguments == null ? null : new JSONObject(jsonArguments);
            PluginTestHost.send(messenger, method, arguments, reply::append);
        } catch (Exception e) {
            // A failed send becomes an AssertionError, so the test fails with its cause attached.
            throw new AssertionError(e);
        }
        return reply.toString();
    }
}
