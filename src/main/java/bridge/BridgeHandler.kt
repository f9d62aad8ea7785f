package bridge

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import bridgehost.BridgeHost
import com.phonepe.intent.sdk.core.ObjectFactoryInitializationStrategy
import events.EmptyParcelable
import events.ValueMap
import util.Logger

/**
 * The page's "NativeSDK" object: hands the page's calls to the activity that hosts the page
 * (the "bridgeCallback" that the fragment puts into the init data).
 */
class BridgeHandler : ObjectFactoryInitializationStrategy {
    /**
     * Null until init; while it is null, every call is logged and dropped.
     */
    private var host: BridgeHost? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    // One handler per page, bound to that page's host.
    override fun isSingleton() = false

    override fun init(factory: EmptyParcelable, initData: ValueMap) {
        // A missing key leaves the host null. A value of another type makes the cast throw.
        host = initData["bridgeCallback"] as BridgeHost?
    }

    /** Opens [url] in an app (only [packageName] when given); the answer goes to the page's [callbackName]. */
    @JavascriptInterface
    fun invokeAppIntent(requestContext: String?, url: String?, packageName: String?, callbackName: String?) {
        // Copied to a local, so the null check holds for the block posted below even if init runs
        // again.
        val host = host
        if (host == null) {
            Logger.w("BridgeHandler", "no host activity for invokeAppIntent")
            return
        }
        // The page calls in on the WebView's bridge thread; the activity works on the main thread.
        mainHandler.post { host.invokeAppIntent(requestContext, url, packageName, callbackName) }
    }
}
