package app.ipc

import aidl.MerchantBridgeInterface
import aidl.MerchantBridgeProxy
import android.os.IBinder
import android.os.Parcel
import events.EmptyParcelable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import util.Logger

// Sends the connection's request to the merchant app over its binder and hands the
// reply back on the main thread. The connection is always released afterwards.
internal suspend fun sendRequest(connection: BridgeConnection, binder: IBinder?) {
    // Stays null unless the binder call returns, so onResponse receives null on any failure.
    var response: String? = null

    try {
        val request = connection.request
        val payload = request.payload as String
        val constraints = request.toJson()
        Logger.log("SdkToApp", "Making req : $payload", null)
        Logger.logDetail("SdkToApp", "sending constraints: $constraints")

        val bridge: MerchantBridgeInterface? =
            if (binder == null) null
            else (binder.queryLocalInterface("com.phonepe.app.external.sdksupport.MerchantBridge")
                as? MerchantBridgeInterface
                ?: MerchantBridgeProxy(binder))
        val packageName = EmptyParcelable.context.packageName
        // Cast assumes the proxy path; a local interface or null binder throws here and is logged
        // below.
        val proxy = bridge as MerchantBridgeProxy

        // Blocking binder call: transaction 1 carries payload, constraints and caller package
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        val result: String?
        try {
            data.writeInterfaceToken("com.phonepe.app.external.sdksupport.MerchantBridge")
            data.writeString(payload)
            data.writeString(constraints)
            data.writeString(packageName)
            proxy.remote.transact(1, data, reply, 0)
            // Rethrows any exception the remote side wrote before the string reply is read.
            reply.readException()
            result = reply.readString()
        } finally {
            reply.recycle()
            data.recycle()
        }
        response = result

        EmptyParcelable.write(result, payload)
    } catch (e: Exception) {
        Logger.log("SdkToApp", "error in communication", e)
    } finally {
        // The callback runs on the main thread before unbinding, whether the call succeeded, failed
        // or was cancelled.
        withContext(Dispatchers.Main + NonCancellable) { connection.onResponse(response) }
        connection.unbind()
    }
}
