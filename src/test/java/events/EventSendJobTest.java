/*
 * Drives SdkController.sendEventRequest against a payment app whose package and bound service are
 * faked by Robolectric, then checks what reaches the callback and whether the service connection
 * is released. setUp installs EmptyParcelable as the SDK's object factory, writes flowId flow1 and
 * derives the payment app package from that factory. Each test then installs or leaves out that
 * package and arranges the binding. Last it calls send, which polls the main looper until the
 * callback has answered.
 */
package events;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import aidl.MerchantBridgeInterface;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import app.core2.ActivityResolver;
import app.ipc.AppCommRequest;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import sdk.bridge.SdkController;
import standin.MerchantBridgeService;

@RunWith(RobolectricTestRunner.class)
public class EventSendJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final List<String> replies = new ArrayList<>();
    private EmptyParcelable factory;
    private String paymentApp;

    @Before
    public void setUp() {
        factory = new EmptyParcelable();
        // SdkController.objectFactory is static, so each test installs a fresh factory before it
        // makes any request.
        SdkController.objectFactory = factory;
        EmptyParcelable.context = app;
        EmptyParcelable.write("flow1", "flowId");
        // This is read after flowId is written. The package it returns is the one that
        // installPaymentApp installs and that the bind intent targets.
        paymentApp = ActivityResolver.getPackageNameForEnvironment(factory);
    }

    private void installPaymentApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = paymentApp;
        info.signatures = new Signature[] {new Signature("0a0b")};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Sends a request through the SDK and waits for the callback's answers. */
    private AppCommRequest send() throws InterruptedException {
        AppCommRequest request = new AppCommRequest(factory);
        SdkController.sendEventRequest(factory, request, reply -> {
            replies.add(reply);
            return Unit.INSTANCE;
        });
        // The request is answered on another thread. Up to 300 rounds of idling the main looper
        // and sleeping 10 ms allow about three seconds, and the loop stops as soon as a reply
        // arrives.
        for (int i = 0; i < 300 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs anything posted after the first reply, so a second answer would be
        // caught by the assertion below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the callback is answered exactly once", 1, replies.size());
        return request;
    }

    @Test
    public void replyOfTheBridgeServiceReachesTheCallbackAndTheBindingIsReleased() throws Exception {
        installPaymentApp();
        // A bind to an intent with the service descriptor as its action and the payment app as its
        // package is served by the binder of a MerchantBridgeService.
        Intent intent = new Intent(MerchantBridgeInterface.DESCRIPTOR).setPackage(paymentApp);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(paymentApp, MerchantBridgeService.class.getName()),
                Robolectric.setupService(MerchantBridgeService.class).onBind(intent));

        AppCommRequest request = send();

        JSONObject reply = new JSONObject(replies.get(0));
        // The service's reply echoes the request: the payload is the request data carrying flow1,
        // constraints is the request's JSON, and callerPackage is this app's package.
        assertEquals(request.getData(), reply.getString("payload"));
        assertEquals("flow1", new JSONObject(reply.getString("payload")).getString("flowId"));
        assertEquals(request.toJson(), reply.getString("constraints"));
        assertEquals(app.getPackageName(), reply.getString("callerPackage"));
        // EmptyParcelable holds the same reply under a key equal to the request data.
        assertEquals(replies.get(0), EmptyParcelable.read((String) request.getData()));
        // sendRequest unbinds on its own thread once the reply is handed on.
        for (int i = 0; i < 300 && shadowApp.getUnboundServiceConnections().isEmpty(); i++) Thread.sleep(10);
        assertEquals(1, shadowApp.getUnboundServiceConnections().size());
    }

    @Test
    public void missingPaymentAppAnswersNullWithoutBinding() throws Exception {
        // With no payment app installed, the callback gets null and no bind is attempted.
        send();
        assertNull(replies.get(0));
        assertTrue(shadowApp.getBoundServiceConnections().isEmpty());
    }

    @Test
    public void refusedBindAnswersNullAndReleasesTheConnection() throws Exception {
        installPaymentApp();
        // Any bind with this action now fails, yet the connection must still be unbound exactly
        // once.
        shadowApp.declareActionUnbindable(MerchantBridgeInterface.DESCRIPTOR);
        send();
        assertNull(replies.get(0));
        assertEquals(1, shadowApp.getUnboundServiceConnections().size());
    }
}
