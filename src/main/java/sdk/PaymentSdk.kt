package sdk

import android.app.Activity
import apps.ResolvedApp
import env.MerchantEnv
import events.EmptyParcelable
import events.EventSyncTask
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import sdk.bridge.SdkController

// The SDK's public entry: the Flutter plugin's SETUP and GET_DETECTED_APPS land here.
object PaymentSdk {
    @JvmStatic
    var isLoggingEnabled: Boolean = false

    // The SDK's background work (config sync, event upload) lives as long as the process.
    private val backgroundScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Sets the SDK up for the merchant: the object factory with the application context and a new
     * session id, the environment and the flow id; then syncs the config and the stored events
     * off the main thread.
     */
    @JvmStatic
    fun initialize(
        activity: Activity,
        merchantId: String,
        flowId: String,
        env: MerchantEnv,
        enableLogs: Boolean
    ): Boolean {
        isLoggingEnabled = enableLogs
        val objectFactory = EmptyParcelable()
        // The application context is stored rather than the activity, so the process-wide factory
        // never holds the activity.
        EmptyParcelable.context = activity.applicationContext
        // Each initialize call starts a new session id.
        EmptyParcelable.sessionId = UUID.randomUUID().toString()
        EmptyParcelable.write(env, "merchantSdkEnv")
        SdkController.storeFlowId(objectFactory, flowId)
        SdkController.objectFactory = objectFactory
        // This completes only after the factory, environment and flow id are stored, so whatever
        // waits on it sees them set.
        SdkController.initializer.complete(Unit)
        // Under SupervisorJob, a failing launch does not cancel the other one or later ones.
        backgroundScope.launch { SdkController.syncConfig(SdkController.defaultController) }
        backgroundScope.launch {
            // The size limit is checked before the sync, in the same coroutine.
            EventSyncTask.checkLocalEventSizeLimit()
            EventSyncTask.syncEvents()
        }
        // This always returns true; failures surface as exceptions from the steps above.
        return true
    }

    /** The installed apps that take the UPI link; throws SdkNotInitializedException before initialize. */
    @JvmStatic
    fun getDetectedApps(): ArrayList<ResolvedApp> =
        SdkController.listInstalledApps(SdkController.getObjectFactory())
}
