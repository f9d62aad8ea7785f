package events

import aidl.MerchantBridgeInterface
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.core2.ActivityResolver
import app.ipc.AppCommRequest
import app.ipc.BridgeConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sdk.bridge.SdkController
import util.Logger

// Sends an app-comm request to the payment app of the merchant's environment: the app must be
// installed and signed, then its bridge service is bound and the BridgeConnection sends the request
// and answers the callback. On any failure before that the callback gets null, once.
class EventSendJob(
    private val bridgeContext: EmptyParcelable?,
    private val request: AppCommRequest?,
    private val callback: (String?) -> Unit
) {

    // The connection of a refused bind, which answers the callback when it is released.
    private var refusedConnection: BridgeConnection? = null

    suspend fun invoke() {
        // Any exception while binding, including the null-request throw below, counts as a bind
        // failure. The callback still gets its single null.
        val errorCode = try {
            bindBridge()
        } catch (e: Exception) {
            Logger.log("SdkToApp", "error in binding the payment app", e)
            BridgeConnection.BIND_SERVICE_EXCEPTION
        }
        if (errorCode != 0) {
            Logger.log("SdkToApp", "app comm failed: " + ActivityResolver.describeErrorCode(errorCode))
            withContext(Dispatchers.Main) {
                val refused = refusedConnection
                // A refused connection answers through itself and is then unbound. Calling
                // callback here as well would answer twice.
                if (refused == null) callback(null) else {
                    refused.onResponse(null)
                    refused.unbind()
                }
            }
        }
    }

    // 0 once the bridge service is being bound, else the failure's code.
    private fun bindBridge(): Int {
        val context = EmptyParcelable.context
        val packageName =
            ActivityResolver.getPackageNameForEnvironment(bridgeContext ?: SdkController.getObjectFactory())
        val signatures = try {
            SdkController.defaultController.getPackageSignatures(context.packageManager, packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            // No app, so no service to bind.
            Logger.log("SdkToApp", "$packageName is not installed")
            return BridgeConnection.BIND_SERVICE_EXCEPTION
        }
        // A package with no signature is treated as a mismatch, so it is never bound.
        if (signatures.isNullOrEmpty()) return BridgeConnection.PACKAGE_SIGNATURE_MISMATCHED
        val intent = Intent(MerchantBridgeInterface.DESCRIPTOR).setPackage(packageName)
        // This throws when there is no request, and invoke turns that throw into
        // BIND_SERVICE_EXCEPTION.
        val bridge = BridgeConnection(context, request!!, callback)
        if (context.bindService(intent, bridge, Context.BIND_AUTO_CREATE)) return 0
        // The connection is kept because a refused bind still needs unbinding, which invoke does
        // after answering.
        refusedConnection = bridge
        return BridgeConnection.BIND_SERVICE_EXCEPTION
    }
}
