package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.HttpResponseCache;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.core.ParcelableItem;
import bridge.BridgeHandler;
import bridge.DataStore;
import bridge.PermissionBridge;
import context.PayPageContext;
import env.MerchantEnv;
import events.EmptyParcelable;
import network.phonepe.Environment;
import payPage.PayPageFragment;
import sdk.PaymentSdk;
import sdk.bridge.SdkController;
import standin.StandInServer;
import storage.LocalStorage;
import ui.belrebex.requests.BelreBexV2RequestInternal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// The pay page: the activity shows the page that the pay call redirects to, the page's bridge opens an app and
// its answers reach the page, and the Back key asks before it ends the payment.
@RunWith(RobolectricTestRunner.class)
public class WebPaymentActivityTest {
    private StandInServer server;
    private WebPaymentActivity activity;
    private PayPageFragment page;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0).start();
        System.setProperty(Environment.BASE_URL_PROPERTY, server.baseUrl());
        if (HttpResponseCache.getInstalled() != null) { // each activity here sets the cache up anew
            HttpResponseCache.getInstalled().close();
        }
        EmptyParcelable.write(null, HttpResponseCache.class.getCanonicalName());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).versionName = "1.0";
        PaymentSdk.initialize(host, "M1", "flow1", MerchantEnv.SANDBOX, false);
        String request = "{\"merchantOrderId\":\"o1\",\"amount\":100,\"paymentMode\":\"PAY_PAGE\"}";
        Intent intent = new Intent(host, WebPaymentActivity.class)
                .putExtra("data_factory", new EmptyParcelable())
                .putExtra("request", new BelreBexV2RequestInternal(request));
        activity = Robolectric.buildActivity(WebPaymentActivity.class, intent).setup().get();
        // The pay call's Redirect answer puts the pay page into the activity.
        for (int i = 0; i < 500 && page == null; i++) {
            Thread.sleep(10);
            idle();
            page = (PayPageFragment) activity.getSupportFragmentManager().findFragmentById(sdk.payment.R.id.payment_container);
        }
        webView = page.getWebView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePageLoadsItsUrlWithTheBridgeAndIsTornDown() {
        assertEquals(server.baseUrl() + "/pay/page/o1", shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertTrue(js("NativeSDK") instanceof BridgeHandler);
        assertTrue(js("NativeStore") instanceof DataStore);
        assertTrue(js("SMSManager") instanceof PermissionBridge);
        assertSame(js("SMSManager"), js("PermissionManager"));
        String data = ((PayPageContext) js("PayPageContext")).getData();
        assertEquals(new EmptyParcelable().get(ParcelableItem.class).getData(), data);

        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertNull(js("NativeSDK"));
        // The cache that onCreate installed is the one that onDestroy finds to flush.
        assertNotNull(HttpResponseCache.getInstalled());
        assertSame(HttpResponseCache.getInstalled(), EmptyParcelable.read(HttpResponseCache.class.getCanonicalName()));
    }

    @Test
    public void anAppOpenedByThePageAnswersThePageThroughTheViewModel() throws Exception {
        ComponentName app = new ComponentName("com.upi.app", "com.upi.app.Pay");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);

        ((BridgeHandler) js("NativeSDK")).invokeAppIntent("ctx", "upi://pay?pa=m@upi", "com.upi.app", "onApp");
        idle();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("upi://pay?pa=m@upi", opened.getDataString());
        assertEquals("com.upi.app", opened.getPackage());
        assertEquals("javascript:onApp(''  , '' , 'ctx' , '{\"code\":\"APP_INTENT_LAUNCH_SUCCESS\"}')", lastScript());
        assertTrue(recorded("BRIDGE_INVOKE_APP_INTENT_RESPONSE_RETURNED"));

        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("javascript:onApp(''  , '' , 'ctx' , '{\"code\":\"RESULT_OK\"}')", lastScript());
        assertTrue(recorded("CALLBACK_RETURNED_TO_WEB_FROM_ACTIVITY_RESULT"));
    }

    @Test
    public void withNoAppForTheIntentThePageGetsTheFailure() {
        ((BridgeHandler) js("NativeSDK")).invokeAppIntent("ctx", "upi://pay?pa=m@upi", null, "onApp");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("javascript:onApp('{\"code\":\"APP_INTENT_LAUNCH_FAILED\",\"message\":\"INTENT_RESOLVE_ACTIVITY_NULL\"}'"
                + "  , '' , 'ctx' , '')", lastScript());
    }

    @Test
    public void pageTextIsEscapedAndNullIsEmptyInTheCallbackScript() {
        activity.sendBridgeCallback("cb", null, "a-b", "it's \"x\"\n</script>\\", null);
        idle();
        assertEquals("javascript:cb(''  , 'a-b' , 'it\\u0027s \\u0022x\\u0022\\u000a\\u003c\\u002fscript\\u003e\\u005c' , '')",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backAsksAndYesEndsThePaymentCancelled() {
        AlertDialog dialog = back();
        assertEquals("Do you want to cancel the payment?", shadowOf(dialog).getTitle().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void noAndCancelKeepThePage() {
        AlertDialog dialog = back();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        back().cancel();
        idle();
        assertFalse(activity.isFinishing());
        assertSame(page, activity.getSupportFragmentManager().findFragmentById(sdk.payment.R.id.payment_container));
    }

    private AlertDialog back() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private Object js(String name) {
        return shadowOf(webView).getJavascriptInterface(name);
    }

    // The last script that the page ran, with the \\uXXXX escapes of its arguments decoded.
    private String lastScript() {
        Matcher m = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(shadowOf(webView).getLastLoadedUrl());
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        return m.appendTail(sb).toString();
    }

    // Stored for upload, or already uploaded to the stand-in server.
    private boolean recorded(String event) {
        String stored = SdkController.getObjectFactory().get(LocalStorage.class).getPreferences().getString("1bca992e", "");
        return stored.contains(event) || server.events.toString().contains(event);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
