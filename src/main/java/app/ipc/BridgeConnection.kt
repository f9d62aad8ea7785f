package app.ipc

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import app.core2.ActivityResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.Logger
import java.util.concurrent.atomic.AtomicBoolean

// The binding to the payment app's bridge service for one request. Once connected it sends the
// request (sendRequest); the caller's callback is answered exactly once, with the app's reply, or
// with null when the app goes away first.
class BridgeConnection(
    private val context: Context,
    val request: AppCommRequest,
    private val callback: (String?) -> Unit
) : ServiceConnection {

    private val answered = AtomicBoolean(false)
    private val released = AtomicBoolean(false)

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The request goes out on an IO thread, so the binder transaction does not block the
        // thread that delivered the connection. The callback may then run on that IO thread.
        CoroutineScope(Dispatchers.IO).launch { sendRequest(this@BridgeConnection, service) }
    }

    override fun onServiceDisconnected(name: ComponentName?) = notResponding()

    override fun onBindingDied(name: ComponentName?) = notResponding()

    override fun onNullBinding(name: ComponentName?) = notResponding()

    private fun notResponding() {
        // A quick exit once answered; the compareAndSet in onResponse still keeps a racing reply
        // and disconnect from both answering.
        if (answered.get()) return
        Logger.log("SdkToApp", ActivityResolver.describeErrorCode(APP_NOT_RESPONDING))
        onResponse(null)
        // Unbinding comes after the null answer, so the caller hears of the failure even if
        // unbinding throws.
        unbind()
    }

    fun onResponse(response: String?) {
        // Only the first of a reply and a failure reaches the callback, whichever thread gets
        // there first.
        if (answered.compareAndSet(false, true)) callback(response)
    }

    fun unbind() {
        // unbindService throws IllegalArgumentException for a connection that is no longer bound,
        // so unbinding happens at most once.
        if (released.compareAndSet(false, true)) context.unbindService(this)
    }

    companion object {
        // The failure codes that ActivityResolver.describeErrorCode names.
        const val APP_NOT_RESPONDING = 1
        const val BIND_SERVICE_EXCEPTION = 2
        const val PACKAGE_SIGNATURE_MISMATCHED = 3
    }
}
