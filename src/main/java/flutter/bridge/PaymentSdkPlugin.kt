/*
 * Connects a Flutter MethodChannel to the native payment SDK. Attaching to the engine creates the
 * channel. Attaching to an activity keeps a weak reference to it, hands it to ActivityHelper,
 * registers this plugin as result listener and call handler, and publishes the plugin through
 * ActivityHelper.plugin. Each incoming call is matched by name and dispatched to setup,
 * transaction start or app detection, and the latest Result is kept in a field. Setup and
 * transaction start need an attached activity. Detaching from the activity or engine removes the
 * call handler.
 */
package flutter.bridge

import android.app.Activity
import android.content.Intent
import android.util.Log
import apps.ResolvedApp
import env.MerchantEnv
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject
import sdk.PaymentSdk
import util.ActivityHelper
import app.core2.ActivityResolver
import util.Logger

// Flutter plugin that wires the "phonepe_payment_sdk" MethodChannel to the native SDK.
class PaymentSdkPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
                              PluginRegistry.ActivityResultListener {

    /**
     * Assigned only in onAttachedToEngine, and the activity callbacks use it, so engine attach
     * must come first or access throws UninitializedPropertyAccessException.
     */
    lateinit var channel: MethodChannel

    /**
     * Overwritten at the start of every onMethodCall, so it holds only the Result of the most
     * recent call.
     */
    @JvmField
    var result: MethodChannel.Result? = null

    /**
     * Weak so the plugin does not keep the activity alive; it is empty before the first activity
     * attach and after detach, which SETUP and START_TRANSACTION treat as an error.
     */
    var activity: WeakReference<Activity?> = WeakReference(null)

    // ==========================================================
    // FlutterPlugin — attach / detach
    // ==========================================================

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The Dart side has to use this same channel name for its calls to arrive here.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, PLUGIN_NAME)
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        if (PaymentSdk.isLoggingEnabled) Log.i(PLUGIN_NAME, "onDetachedFromEngine")
        channel.setMethodCallHandler(null)
    }

    // ==========================================================
    // ActivityAware lifecycle
    // ==========================================================

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        if (PaymentSdk.isLoggingEnabled) Log.i(PLUGIN_NAME, "onAttachedToActivity")
        activity = WeakReference(binding.activity)
        // The cast throws if the host activity is not a FlutterFragmentActivity, and then the
        // listener and handler below are never registered.
        ActivityHelper.attach(binding.activity as FlutterFragmentActivity)
        ActivityHelper.plugin = this
        binding.addActivityResultListener(this)
        // Re-registers the handler because onDetachedFromActivity clears it, so a later attach
        // restores dispatching.
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromActivity() {
        if (PaymentSdk.isLoggingEnabled) Log.i(PLUGIN_NAME, "onDetachedFromActivity")
        // Only the activity and handler are dropped here; the result listener stays registered on
        // the old binding.
        activity = WeakReference(null)
        channel.setMethodCallHandler(null)
    }

    /**
     * Nothing is cleared here, so the old activity reference stays until the reattach replaces it.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        if (PaymentSdk.isLoggingEnabled) Log.i(PLUGIN_NAME, "onDetachedFromActivityForConfigChanges")
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        if (PaymentSdk.isLoggingEnabled) Log.i(PLUGIN_NAME, "onReattachedToActivityForConfigChanges")
        // The new binding gets the result listener and the activity as on the first attach.
        onAttachedToActivity(binding)
    }

    // ==========================================================
    // MethodCallHandler — dispatch
    // ==========================================================

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (PaymentSdk.isLoggingEnabled) Log.i(PLUGIN_NAME, "started ${call.method}")
        this.result = result

        // Any method name without a matching enum entry falls through to NOT_IMPLEMENTED.
        val method = MethodName.values().firstOrNull { it.methodName == call.method }
            ?: MethodName.NOT_IMPLEMENTED

        when (method) {

            MethodName.SETUP -> {
                // A missing or null "enableLogs" argument disables logging.
                val enableLogs: Boolean = call.argument<Boolean?>("enableLogs") ?: false
                PaymentSdk.isLoggingEnabled = enableLogs
                val activity = this.activity
                val appContext = call.argument<String>("environment")
                val merchantId = call.argument<String>("merchantId")
                val appId = call.argument<String>("flowId")
                // Read after the assignment above, so this always equals enableLogs.
                val enabled = PaymentSdk.isLoggingEnabled
                try {
                    // The activity must be attached; before onAttachedToActivity the reference is
                    // empty, which is reported as an error.
                    if (appContext.isNullOrEmpty() || merchantId.isNullOrEmpty()
                        || appId.isNullOrEmpty() || activity.get() == null
                    ) {
                        // Thrown into the catch below, so bad arguments reach Dart as an error
                        // through reportException rather than a crash.
                        throw IllegalArgumentException(
                            "Invalid environment or merchantId or flowId!"
                        )
                    }
                    // Only the exact, case-sensitive "SANDBOX" selects sandbox; any other value,
                    // such as "sandbox", selects RELEASE.
                    val env = if (appContext == "SANDBOX") MerchantEnv.SANDBOX
                              else MerchantEnv.RELEASE
                    val initialized = PaymentSdk.initialize(
                        activity.get()!!,
                        merchantId, appId, env, enabled
                    )
                    // Dart receives whatever initialize returns.
                    result.success(initialized)
                } catch (e: Exception) {
                    ActivityResolver.reportException(result, e)
                }
            }

            MethodName.START_TRANSACTION -> {
                val activity = this.activity
                val body = call.argument<String>("request")
                try {
                    // An empty body or a missing activity is reported as an error through the
                    // catch block.
                    if (body.isNullOrEmpty() || activity.get() == null) {
                        throw IllegalArgumentException("Invalid body!")
                    }
                    Logger.handleRequest(body)
                } catch (e: Exception) {
                    ActivityResolver.reportException(result, e)
                }
            }

            MethodName.GET_DETECTED_APPS -> {
                try {
                    // For one detected app the reply is a string like
                    // [{"packageName":…,"applicationName":…,"version":…}], with the version
                    // converted to text; no apps gives "[]".
                    val jSONArray = JSONArray()
                    val detectedApps: ArrayList<ResolvedApp> = PaymentSdk.getDetectedApps()
                    for (next in detectedApps) {
                        val jSONObject = JSONObject()
                        jSONObject.put("packageName", next.packageName)
                        jSONObject.put("applicationName", next.applicationName)
                        jSONObject.put("version", next.version.toString())
                        jSONArray.put(jSONObject)
                    }
                    result.success(jSONArray.toString())
                } catch (e: Exception) {
                    ActivityResolver.reportException(result, e)
                }
            }

            MethodName.NOT_IMPLEMENTED -> {
                // Unknown method names get the standard not-implemented reply.
                result.notImplemented()
            }
        }
    }

    // ==========================================================
    // PluginRegistry.ActivityResultListener
    // ==========================================================

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean =
        false

    // ==========================================================
    companion object {
        /**
         * Used as both the channel name and the log tag.
         */
        const val PLUGIN_NAME = "phonepe_payment_sdk"
    }
}
