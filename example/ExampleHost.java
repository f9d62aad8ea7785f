// The example: a host that does the Flutter engine's part for the SDK's plugin, and no more (the engine
// is not served here). Under Robolectric, the Android host, it creates a FlutterFragmentActivity,
// attaches PaymentSdkPlugin to an engine binding and to that activity, installs the apps that the run
// names as a device has them, sends the run's method calls through the plugin's MethodChannel and
// prints each reply. It also plays the Android system's part: it starts the activity that the SDK
// launches for result and hands its result back, answers an app's intent as that app would (with
// -Dexample.appResult), and presses Back (step ["back"]) or a dialog button (["tap","positive"]) when
// the run says so. The SDK's backend is the local stand-in server. It is no test: see README.md
// for the command, e.g.
//   mvn -B -o -q test -Dtest=ExampleHost \
//     -Dexample.apps='[{"packageName":"com.upi.pay","label":"UPI Pay","versionCode":42}]' \
//     -Dexample.calls='[["setup",{"environment":"SANDBOX","merchantId":"M1","flowId":"f1"}],["getDetectedApps",null]]'

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import flutter.bridge.PaymentSdkPlugin;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import network.phonepe.Environment;
import standin.StandInServer;

import android.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    static final String CHANNEL = "phonepe_payment_sdk";

    final DartMessenger messenger = new DartMessenger();
    final PaymentSdkPlugin plugin = new PaymentSdkPlugin();
    final List<PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();
    FlutterFragmentActivity activity;

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer(0).start();
        System.setProperty(Environment.BASE_URL_PROPERTY, server.baseUrl());
        try {
            JSONArray apps = new JSONArray(System.getProperty("example.apps", "[]"));
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                installUpiApp(app.getString("packageName"), app.getString("label"), app.getInt("versionCode"));
            }
            // As on a device, an intent that no installed app takes cannot be started.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            Context host = RuntimeEnvironment.getApplication();
            shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).versionName = "1.0";
            activity = Robolectric.buildActivity(FlutterFragmentActivity.class).setup().get();
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger));
            plugin.onAttachedToActivity(new ActivityPluginBinding() {
                @Override
                public Activity getActivity() {
                    return activity;
                }

                @Override
                public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
                    resultListeners.add(listener);
                }
            });
            JSONArray calls = new JSONArray(System.getProperty("example.calls", "[]"));
            for (int i = 0; i < calls.length(); i++) {
                JSONArray call = calls.getJSONArray(i);
                if ("back".equals(call.getString(0))) {
                    back();
                } else if ("tap".equals(call.getString(0))) {
                    tap(call.getString(1));
                } else {
                    send(call.getString(0), call.opt(1) == JSONObject.NULL ? null : call.opt(1));
                }
                playSystem();
            }
        } finally {
            server.stop();
        }
    }

    // The Android system's part: the activities started for result above the host, top last, each with
    // the intent that started it.
    final List<Activity> screens = new ArrayList<>();
    final List<Intent> screenIntents = new ArrayList<>();

    Activity top() {
        return screens.isEmpty() ? activity : screens.get(screens.size() - 1);
    }

    /**
     * Plays the system until the screens settle (10 s at most): starts the SDK's activity that was
     * launched for result, answers an app's intent as that app would, and hands an ended activity's
     * result back to the one below it.
     */
    void playSystem() throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = top();
            ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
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
                shadowOf(top()).receiveResult(startedWith, resultCode, data);
            } else if (top == activity || !((FragmentActivity) top).getSupportFragmentManager().getFragments().isEmpty()) {
                return;
            }
        }
    }

    /**
     * Answers an app's intent as the app would, with the result that the command line gives:
     * -Dexample.appResult='{"resultCode":-1,"extras":{"Status":"SUCCESS"}}'. Without one, the user
     * leaves the app (cancelled).
     */
    void answerAsApp(Activity caller, Intent intent) throws Exception {
        JSONObject answer = new JSONObject(System.getProperty("example.appResult", "{\"resultCode\":0}"));
        Intent data = new Intent();
        JSONObject extras = answer.optJSONObject("extras");
        for (Iterator<String> keys = extras == null ? Collections.emptyIterator() : extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.putExtra(key, extras.getString(key));
        }
        int resultCode = answer.getInt("resultCode");
        System.out.println("  [system] " + (intent.getPackage() == null ? "the app for " : intent.getPackage() + " for ")
                + intent.getDataString() + " answers " + describe(resultCode, data));
        shadowOf(caller).receiveResult(intent, resultCode, data);
    }

    /** The user presses Back on the top screen; a dialog that it shows is printed. */
    void back() {
        System.out.println("> back on " + top().getClass().getSimpleName());
        top().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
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
        dialog.getButton("positive".equals(button) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    static String describe(int resultCode, Intent data) {
        return (resultCode == Activity.RESULT_OK ? "RESULT_OK" : resultCode == Activity.RESULT_CANCELED ? "RESULT_CANCELED" : "result " + resultCode)
                + (data == null || data.getExtras() == null ? "" : " " + data.getExtras());
    }

    /** Sends one call through the channel; its reply is printed when it comes. */
    void send(String method, Object arguments) {
        System.out.println("> " + method + " " + arguments);
        messenger.send(CHANNEL, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println("< " + method + ": success " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("< " + method + ": error " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println("< " + method + ": notImplemented");
            }
        });
    }

    /** Installs an app whose activity takes upi: links, as a device has it. */
    static void installUpiApp(String packageName, String label, int versionCode) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        ComponentName activity = new ComponentName(packageName, packageName + ".PayActivity");
        packageManager.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        packageManager.addIntentFilterForActivity(activity, filter);
    }
}
