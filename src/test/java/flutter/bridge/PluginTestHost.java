package flutter.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * What the Flutter engine and a device hand the plugin, for the tests and the example host: the
 * activity binding, the plugin's channel with each answer as text, and apps installed as a device has them.
 */
public final class PluginTestHost {
    private PluginTestHost() {
    }

    public static ActivityPluginBinding binding(Activity activity) {
        return new ActivityPluginBinding() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            // Activity results are not passed on; the binding ignores any listener added.
            @Override
            public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {}
        };
    }

    /** Hands each answer to the sink as "success RESULT", "error CODE MESSAGE" or "notImplemented". */
    public static MethodChannel.Result answersTo(Consumer<String> sink) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                sink.accept("success " + result);
            }

            @Override
            public void error(String code, String message, Object details) {
                sink.accept("error " + code + " " + message);
            }

            @Override
            public void notImplemented() {
                sink.accept("notImplemented");
            }
        };
    }

    /** Sends a call on the plugin's channel, as the Dart side does. */
    public static void send(DartMessenger messenger, String method, Object arguments, Consumer<String> answers) {
        messenger.send(PaymentSdkPlugin.PLUGIN_NAME, new MethodCall(method, arguments), answersTo(answers));
    }

    /** Installs an app whose activity takes links of the scheme (upi for a UPI app). */
    public static void installApp(String packageName, String label, int versionCode, String scheme)
            throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        ComponentName activity = new ComponentName(packageName, packageName + ".PayActivity");
        // Needs an activity plus a VIEW filter with the DEFAULT category and the scheme, so that
        // an intent for a link of that scheme resolves to this app.
        packageManager.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(activity, filter);
    }
}
