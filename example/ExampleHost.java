// The example: a host that does the Flutter engine's part for the SDK's plugin, and no more (the engine
// is not served here). Under Robolectric, the Android host, it creates a FlutterFragmentActivity,
// attaches PaymentSdkPlugin to an engine binding and to that activity, installs the apps that the run
// names as a device has them, sends the run's method calls through the plugin's MethodChannel and
// prints each reply. It also plays the Android system's part: it starts the activity that the SDK
// launches for result and hands its result back, answers an app's intent as that app would (with
// -Dexample.appResult), and presses Back (step ["back"]) or a dialog button (["tap","positive"]) when
// the run says so. A shown pay page is played as its script would (["page","invokeAppIntent",[...]]
// calls its NativeSDK object) and each script that the page runs is printed. An app with "bridge":true
// is the payment app whose bridge service the SDK binds. ["wait",SECONDS] lets the SDK's background
// event upload run; at the end the events that the stand-in server received are printed. The SDK's
// backend is the local stand-in server. It is no test: see README.md for the command, e.g.
//   mvn -B -ntp -q test -Dtest=ExampleHost \
//     -Dexample.apps='[{"packageName":"com.upi.pay","label":"UPI Pay","versionCode":42}]' \
//     -Dexample.calls='[["setup",{"environment":"SANDBOX","merchantId":"M1","flowId":"f1"}],["getDetectedApps",null]]'

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import flutter.bridge.PaymentSdkPlugin;
import flutter.bridge.PluginTestHost;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import network.phonepe.Environment;
import payPage.PayPageFragment;
import standin.MerchantBridgeService;
import standin.StandInServer;
import ui.belrebex.PaymentViewModel;

import android.app.AlertDialog;
import android.content.pm.Signature;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * The plugin is attached with this messenger, and send() pushes every call through this same
     * one.
     */
    final DartMessenger messenger = new DartMessenger();
    final PaymentSdkPlugin plugin = new PaymentSdkPlugin();
    FlutterFragmentActivity activity;

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer(0).start();
        System.setProperty(Environment.BASE_URL_PROPERTY, server.baseUrl());
        try {
            // Apps are installed before the plugin is attached, as on a device. An absent property
            // means no apps.
            JSONArray apps = new JSONArray(System.getProperty("example.apps", "[]"));
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                // A bridge app needs only its package name; label and versionCode are read only
                // for the other apps.
                if (app.optBoolean("bridge")) {
                    installBridgeApp(app.getString("packageName"));
                } else {
                    PluginTestHost.installApp(app.getString("packageName"), app.getString("label"), app.getInt("versionCode"), "upi");
                }
            }
            // As on a device, an intent that no installed app takes cannot be started.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            Context host = RuntimeEnvironment.getApplication();
            // Gives the host app a versionName, which the SDK context reads as merchantAppVersion;
            // without one that key is left out.
            shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).versionName = "1.0";
            // setup() takes the activity through create, start and resume before the plugin sees
            // it.
            activity = Robolectric.buildActivity(FlutterFragmentActivity.class).setup().get();
            // The engine binding comes first and the activity binding second, the order in which
            // an engine attaches a plugin.
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger));
            plugin.onAttachedToActivity(PluginTestHost.binding(activity));
            JSONArray calls = new JSONArray(System.getProperty("example.calls", "[]"));
            for (int i = 0; i < calls.length(); i++) {
                JSONArray call = calls.getJSONArray(i);
                if ("back".equals(call.getString(0))) {
                    back();
                } else if ("tap".equals(call.getString(0))) {
                    tap(call.getString(1));
                } else if ("page".equals(call.getString(0))) {
                    page(call.getString(1), call.getJSONArray(2));
                } else if ("wait".equals(call.getString(0))) {
                    System.out.println("> wait " + call.getInt(1) + " s");
                    // Seconds become milliseconds as a long, e.g. 3 s gives 3000 ms. The main
                    // thread runs every 10 ms, so work that background threads post to it gets
                    // done.
                    for (long end = System.currentTimeMillis() + call.getInt(1) * 1000L; System.currentTimeMillis() < end; Thread.sleep(10)) {
                        idle();
                    }
                } else {
                    // Any other name is a channel method. JSON null and a missing second element
                    // are both sent as Java null, not as the JSONObject.NULL marker.
                    send(call.getString(0), call.opt(1) == JSONObject.NULL ? null : call.opt(1));
                }
                // Runs after every step, not only after channel calls, so a Back, a tap or a page
                // call also gets its started screens and results played.
                playSystem();
            }
            // The list is locked while it is read, against events added by code that locks it too.
            synchronized (server.events) {
                for (JSONObject event : server.events) {
                    System.out.println("  [server] received event " + event.optString("eventName") + " " + event.optJSONObject("eventData"));
                }
            }
        } finally {
            // The server is stopped even when a step throws.
            server.stop();
        }
    }

    // The Android system's part: the activities started for result above the host, top last, each with
    // the intent that started it.
    final List<Activity> screens = new ArrayList<>();
    /**
     * Kept in step with screens: entry i is the intent that started screens.get(i), and both grow
     * and shrink together.
     */
    final List<Intent> screenIntents = new ArrayList<>();

    Activity top() {
        // With no screen above it, the host activity is on top.
        return screens.isEmpty() ? activity : screens.get(screens.size() - 1);
    }

    /**
     * Plays the system until the screens settle (10 s at most): starts the SDK's activity that was
     * launched for result, answers an app's intent as that app would, and hands an ended activity's
     * result back to the one below it.
     */
    void playSystem() throws Exception {
        // Each round runs the main thread and then handles at most one started activity, app
        // intent or ended screen. After 10 s it stops without an error.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            Activity top = top();
            ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
            // An intent with a component is one of the SDK's own activities, built from its class
            // name. An intent without one is meant for another app and is answered in that app's
            // place.
            if (started != null && started.intent.getComponent() != null) {
                System.out.println("  [system] starts " + started.intent.getComponent().getShortClassName());
                Class<? extends Activity> screen = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
                screens.add(Robolectric.buildActivity(screen, started.intent).setup().get());
                screenIntents.add(started.intent);
            } else if (started != null) {
                answerAsApp(top, started.intent);
            } else if (top != activity && top.isFinishing()) {
                screens.remove(top);
                Intent startedWith = screenIntents.remove(screenIntents.size() - 1);
                int resultCode = shadowOf(top).getResultCode();
                Intent data = shadowOf(top).getResultIntent();
                System.out.println("  [system] " + top.getClass().getSimpleName() + " ended: " + describe(resultCode, data));
                // After the removal, top() is the screen below, which gets the result with the
                // intent that started the ended one.
                shadowOf(top()).receiveResult(startedWith, resultCode, data);
            } else if (top == activity || !((FragmentActivity) top).getSupportFragmentManager().getFragments().isEmpty()) {
                return;
            }
        }
    }

    /** Runs the main thread's due tasks one by one, printing after each what the shown pay page loaded. */
    void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Tasks run one at a time, so every URL and script the page passes through is seen, not
        // only the last. The do loop looks at the page even when nothing is due.
        do {
            if (!looper.isIdle()) {
                looper.runOneTask();
            }
            watchPage();
        } while (!looper.isIdle());
    }

    // The pay page's WebView last seen and what it had loaded and evaluated then.
    ShadowWebView pageView;
    String pageLoaded;
    String pageEvaluated;

    PayPageFragment shownPage() {
        if (top() instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) top()).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PayPageFragment && fragment.getView() != null) {
                    return (PayPageFragment) fragment;
                }
            }
        }
        return null;
    }

    /**
     * Prints what a shown pay page loaded since the last look: the payment app's reply that its
     * state carries and its URL when it appears, then each script that it runs.
     */
    void watchPage() {
        PayPageFragment page = shownPage();
        if (page == null) {
            return;
        }
        ShadowWebView view = shadowOf(page.getWebView());
        // A new WebView means a new page. What was seen before is forgotten, and the bridge reply
        // is printed once for the new page.
        if (view != pageView) {
            pageView = view;
            pageLoaded = null;
            pageEvaluated = null;
            String reply = new ViewModelProvider(page.requireActivity()).get(PaymentViewModel.class).getPaymentPageState().getContext();
            if (reply != null) {
                System.out.println("  [app] bridge replied " + reply);
            }
        }
        // Printed only when it changes, so one URL loaded twice in a row shows once.
        if (view.getLastLoadedUrl() != null && !view.getLastLoadedUrl().equals(pageLoaded)) {
            pageLoaded = view.getLastLoadedUrl();
            System.out.println("  [page] " + (pageLoaded.startsWith("javascript:") ? "runs " : "shows ") + pageLoaded);
        }
        if (view.getLastEvaluatedJavascript() != null && !view.getLastEvaluatedJavascript().equals(pageEvaluated)) {
            pageEvaluated = view.getLastEvaluatedJavascript();
            System.out.println("  [page] runs " + pageEvaluated);
        }
    }

    /**
     * The shown pay page's script calls a method of its NativeSDK object, on the WebView's bridge
     * thread as a page does; null in the arguments is JavaScript's null.
     */
    void page(String method, JSONArray arguments) throws Exception {
        System.out.println("> page NativeSDK." + method + " " + arguments);
        Object nativeSdk = shadowOf(shownPage().getWebView()).getJavascriptInterface("NativeSDK");
        for (Method candidate : nativeSdk.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.isAnnotationPresent(JavascriptInterface.class)
                    && candidate.getParameterCount() == arguments.length()) {
                Object[] values = new Object[arguments.length()];
                for (int i = 0; i < values.length; i++) {
                    // isNull is true for JSON null, which reaches the method as Java null.
                    values[i] = arguments.isNull(i) ? null : arguments.get(i);
                }
                FutureTask<Object> call = new FutureTask<>(() -> candidate.invoke(nativeSdk, values));
                // The call runs on its own thread, like a WebView bridge call. get() waits for it
                // and rethrows any failure wrapped in an ExecutionException. Work that the method
                // posts to the main thread runs in the next playSystem.
                new Thread(call, "JavaBridge").start();
                call.get();
                return;
            }
        }
        System.out.println("  [page] NativeSDK has no " + method + " for " + arguments.length() + " arguments");
    }

    /**
     * Answers an app's intent as the app would, with the result that the command line gives:
     * -Dexample.appResult='{"resultCode":-1,"extras":{"Status":"SUCCESS"}}'. Without one, the user
     * leaves the app (cancelled).
     */
    void answerAsApp(Activity caller, Intent intent) throws Exception {
        // The default resultCode 0 is Activity.RESULT_CANCELED.
        JSONObject answer = new JSONObject(System.getProperty("example.appResult", "{\"resultCode\":0}"));
        Intent data = new Intent();
        JSONObject extras = answer.optJSONObject("extras");
        for (Iterator<String> keys = extras == null ? Collections.emptyIterator() : extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every extra is put as a String.
            data.putExtra(key, extras.getString(key));
        }
        int resultCode = answer.getInt("resultCode");
        System.out.println("  [system] " + (intent.getPackage() == null ? "the app for " : intent.getPackage() + " for ")
                + intent.getDataString() + " answers " + describe(resultCode, data));
        // The result goes straight to the caller; no screen is pushed for the app.
        shadowOf(caller).receiveResult(intent, resultCode, data);
    }

    /** The user presses Back on the top screen; a dialog that it shows is printed. */
    void back() {
        System.out.println("> back on " + top().getClass().getSimpleName());
        top().onBackPressed();
        // The looper is idled first, so a dialog opened by Back is showing before it is looked
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog may be an older one that is already closed, so only a showing
        // AlertDialog is printed.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("  [system] dialog \"" + shadowOf(dialog).getTitle() + "\": positive \""
                    + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "\", negative \""
                    + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "\"");
        }
    }

    /** The user taps the shown dialog's "positive" or "negative" button. */
    void tap(String button) {
        System.out.println("> tap " + button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Any word other than "positive" taps the negative button.
        dialog.getButton("positive".equals(button) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    static String describe(int resultCode, Intent data) {
        // E.g. -1 gives "RESULT_OK", 0 gives "RESULT_CANCELED" and 5 gives "result 5". The extras
        // follow when the intent has any.
        return (resultCode == Activity.RESULT_OK ? "RESULT_OK" : resultCode == Activity.RESULT_CANCELED ? "RESULT_CANCELED" : "result " + resultCode)
                + (data == null || data.getExtras() == null ? "" : " " + data.getExtras());
    }

    /** Sends one call through the channel; its reply is printed when it comes. */
    void send(String method, Object arguments) {
        System.out.println("> " + method + " " + arguments);
        // The reply may come later, so it is printed from the callback, not returned.
        PluginTestHost.send(messenger, method, arguments, answer -> System.out.println("< " + method + ": " + answer));
    }

    /** Installs the signed payment app whose bridge service (the stand-in) the SDK binds. */
    static void installBridgeApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Installed with one signature and no label or version.
        info.signatures = new Signature[] {new Signature("0a0b")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Must equal the intent that the SDK binds with: the interface token as action, limited to
        // this package. The binder below is returned only for a bind with an equal intent.
        Intent bind = new Intent(aidl.MerchantBridgeInterface.DESCRIPTOR).setPackage(packageName);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(packageName, MerchantBridgeService.class.getName()),
                Robolectric.setupService(MerchantBridgeService.class).onBind(bind));
    }
}
