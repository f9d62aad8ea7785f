package util;

import java.lang.ref.WeakReference;

import flutter.bridge.PaymentSdkPlugin;
import io.flutter.embedding.android.FlutterFragmentActivity;

/**
 * The Flutter host that a transaction starts from: the activity that the plugin is attached to,
 * which launches the payment activity for its result, and the plugin whose pending result that
 * result answers.
 */
public final class ActivityHelper {

    /**
     * This is a strong static reference. handleRequest passes it to the result handler.
     */
    public static PaymentSdkPlugin plugin;

    /**
     * The reference is weak so a destroyed Flutter activity can be collected. It starts empty, so
     * getActivity returns null before attach.
     */
    private static WeakReference<FlutterFragmentActivity> activity = new WeakReference<>(null);

    private ActivityHelper() {}

    public static void attach(FlutterFragmentActivity host) {
        activity = new WeakReference<>(host);
    }

    /** The attached activity, or null once it is gone. */
    public static FlutterFragmentActivity getActivity() {
        return activity.get();
    }
}
