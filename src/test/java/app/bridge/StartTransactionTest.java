/*
 * Each test starts the local server and points the Environment base URL property at it. It then
 * gives the package a versionName, attaches PaymentSdkPlugin to a FlutterFragmentActivity through
 * a DartMessenger, and calls setup. Some tests call startTransaction over the messenger and hand
 * the launched WebPaymentActivity's result back to the host. Others launch WebPaymentActivity
 * directly with extras and inspect what it starts, records or returns. Plugin replies build up as
 * text in reply, which setUp clears so that each test sees only its own.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import flutter.bridge.PaymentSdkPlugin;
import flutter.bridge.PluginTestHost;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import network.phonepe.Environment;
import sdk.bridge.SdkController;
import standin.StandInServer;
import storage.LocalStorage;
import ui.belrebex.requests.BelreBexV2RequestInternal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

// startTransaction: the payment activity, its pay call against the stand-in server, the state it acts on, and
// the answer that reaches the pending Flutter result.
@RunWith(RobolectricTestRunner.class)
public class StartTransactionTest {
    private final DartMessenger messenger = new DartMessenger();
    private final PaymentSdkPlugin plugin = new PaymentSdkPlugin();
    /**
     * Every reply the messenger returns for a call is appended here as text, and tests compare the
     * whole content.
     */
    private final StringBuilder reply = new StringBuilder();
    private StandInServer server;
    private FlutterFragmentActivity host;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0).start();
        // Set before the plugin is attached, so that the SDK's pay calls use the local server's
        // address.
        System.setProperty(Environment.BASE_URL_PROPERTY, server.baseUrl());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        host = Robolectric.buildActivity(FlutterFragmentActivity.class).setup().get();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger));
        plugin.onAttachedToActivity(PluginTestHost.binding(host));
        // setup must run before startTransaction, and its reply is cleared right after.
        call("setup", new JSONObject("{\"environment\":\"SANDBOX\",\"merchantId\":\"M1\",\"flowId\":\"f1\"}"));
        reply.setLength(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startTransactionAnswersThePendingResultWhenThePaymentEnds() throws Exception {
        call("startTransaction", new JSONObject().put("request", request("UPI_COLLECT")));
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(WebPaymentActivity.class.getName(), started.intent.getComponent().getClassName());
        // No reply yet: the Flutter result stays pending until the payment activity's result comes
        // back.
        assertEquals("", reply.toString());

        WebPaymentActivity payment = run(started.intent);
        assertTrue(payment.isFinishing());
        // Robolectric does not route activity results by itself, so the payment's code and intent
        // are handed to the host here. Idling the main looper then lets the plugin post its reply.
        shadowOf(host).receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success {status=SUCCESS}", reply.toString());
    }

    @Test
    public void aFailedPayCallEndsCancelledWithItsMessageForFlutter() throws Exception {
        // Unlike request(), this request has no amount. The reply must still arrive as a success
        // carrying status FAILURE, with BAD_REQUEST in its error.
        call("startTransaction", new JSONObject().put("request", "{\"merchantOrderId\":\"o1\",\"paymentMode\":\"PAY_PAGE\"}"));
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        WebPaymentActivity payment = run(started.intent);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_CANCELED, shadowOf(payment).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reply.toString(), reply.toString().startsWith("success {status=FAILURE, error="));
        assertTrue(reply.toString(), reply.toString().contains("BAD_REQUEST"));
    }

    @Test
    public void openIntentOpensTheNamedAppAndEndsWithItsAnswer() throws Exception {
        // openIntentWithApp names the package to open. The activity starts a URL carrying the
        // order id o1 and the amount 100, aimed at that package.
        WebPaymentActivity payment = run(paymentIntent("UPI_INTENT", "com.upi.pay"));
        ShadowActivity.IntentForResult app = shadowOf(payment).getNextStartedActivityForResult();
        assertEquals("upi://pay?tr=o1&am=100", app.intent.getDataString());
        assertEquals("com.upi.pay", app.intent.getPackage());

        // The app's Status extra is copied into the activity's own result intent, along with
        // RESULT_CANCELED.
        shadowOf(payment).receiveResult(app.intent, Activity.RESULT_CANCELED, new Intent().putExtra("Status", "FAILURE"));
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        assertEquals("FAILURE", shadowOf(payment).getResultIntent().getStringExtra("Status"));
    }

    @Test
    public void openIntentWithNoAppRecordsTheFailureAndEndsCancelled() throws Exception {
        // With checkActivities(true), starting an intent that no activity resolves throws. With no
        // package named, the open therefore fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebPaymentActivity payment = run(paymentIntent("UPI_INTENT", null));
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        assertNotNull(shadowOf(payment).getResultIntent().getStringExtra("error"));
        // The failure event is searched for in the SDK's stored preferences, under the key the SDK
        // uses for its events.
        String events = SdkController.getObjectFactory().get(LocalStorage.class).getPreferences().getString("1bca992e", "");
        assertTrue(events, events.contains("B2B_PG_OPEN_APP_FOR_INTENT_FAILED"));
    }

    @Test
    public void anAnswerWithoutUrlsEndsCancelledWithTheAnswer() throws Exception {
        // A NETBANKING answer gives neither an app to open nor a page to show, so the activity
        // ends cancelled and its error extra holds the answer's JSON.
        WebPaymentActivity payment = run(paymentIntent("NETBANKING", null));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        String error = shadowOf(payment).getResultIntent().getStringExtra("error");
        assertEquals("NETBANKING", new JSONObject(error).getString("paymentModeType"));
    }

    private void call(String method, Object arguments) {
        // Sends the method and arguments through PluginTestHost, and each reply is appended to
        // reply.
        PluginTestHost.send(messenger, method, arguments, reply::append);
    }

    private static String request(String mode) throws Exception {
        // Builds the request JSON for order o1 and amount 100 in the given payment mode.
        return new JSONObject().put("merchantOrderId", "o1").put("amount", 100).put("paymentMode", mode).toString();
    }

    private Intent paymentIntent(String mode, String app) throws Exception {
        // Bypasses the plugin: the SDK's object factory, the request and the app package go in
        // directly as extras, and a null app puts a null extra.
        return new Intent(host, WebPaymentActivity.class)
                .putExtra("data_factory", SdkController.getObjectFactory())
                .putExtra("request", new BelreBexV2RequestInternal(request(mode)))
                .putExtra("openIntentWithApp", app);
    }

    // Creates the activity and lets its pay call run until it ends, opens an app or shows a page.
    private static WebPaymentActivity run(Intent intent) throws InterruptedException {
        // Polls up to 500 times, idling the main looper on each pass so posted work runs. The 10
        // ms sleep between passes gives work outside the looper time to progress.
        ActivityController<WebPaymentActivity> controller = Robolectric.buildActivity(WebPaymentActivity.class, intent).setup();
        WebPaymentActivity activity = controller.get();
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.isFinishing() || shadowOf(activity).peekNextStartedActivityForResult() != null
                    || !activity.getSupportFragmentManager().getFragments().isEmpty()) {
                return activity;
            }
            Thread.sleep(10);
        }
        // Reached after 500 passes, about 5 seconds of sleep, with no outcome.
        throw new AssertionError("the payment activity did not act");
    }
}
