/*
 * Shows a payment page in a WebView inside a fragment. onViewCreated takes a factory from the
 * fragment arguments and builds the bridge handler and data store from it with one shared value
 * map. It exposes those, a context object and a permission bridge to page JavaScript under fixed
 * names, then loads the URL from the arguments. onDestroy removes the same five names and destroys
 * the WebView, then flushes a response cache if one is found. Every lifecycle method that touches
 * webView relies on onViewCreated having set it first.
 */
package payPage

import android.net.http.HttpResponseCache
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.core.ParcelableItem
import bridge.BridgeHandler
import bridge.DataStore
import bridge.PermissionBridge
import com.phonepe.intent.sdk.core.ObjectFactoryInitializationStrategy
import com.phonepe.intent.sdk.widgets.PhWebView
import events.EmptyParcelable
import events.ValueMap
import chrome.PayPageChromeClient
import util.Logger
import context.PayPageContext
import bridgehost.BridgeHost
import app.bridge.MultiTaskHandler
import viewmodel.WebViewModel
import webview.PayPageListener
import webview.PayPageWebViewClient

class PayPageFragment : Fragment(), PayPageListener {
    companion object {
        const val NO_OPTIONS = 0
    }

    lateinit var objectFactory: EmptyParcelable
    lateinit var webViewModel: WebViewModel
    lateinit var bridgeHandler: BridgeHandler
    lateinit var dataStore: DataStore
    /**
     * One instance is registered under both "SMSManager" and "PermissionManager", so both
     * JavaScript names reach the same object.
     */
    val permissionBridge = PermissionBridge()

    /**
     * Only onViewCreated assigns this. If onSaveInstanceState, onDestroyView or onDestroy reads it
     * before then, Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var webView: PhWebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view =
            inflater.inflate(R.layout.pay_page_fragment, container, false /* attachToRoot */)
        return view
    }

    override fun onDestroy() {

        webView.removeAllViews()
        webView.stopLoading()
        webView.webChromeClient = null
        // These five names match the five addJavascriptInterface calls in onViewCreated, so a name
        // added there also needs a removal here.
        webView.removeJavascriptInterface("NativeSDK")
        webView.removeJavascriptInterface("NativeStore")
        webView.removeJavascriptInterface("SMSManager")
        webView.removeJavascriptInterface("PermissionManager")
        webView.removeJavascriptInterface("PayPageContext")
        webView.clearHistory()
        webView.destroy()
        // The cast is to a nullable type, so a null result takes the warning branch instead of
        // throwing.
        val httpResponseCache =
            EmptyParcelable.read(HttpResponseCache::class.java.canonicalName) as HttpResponseCache?
        if (httpResponseCache == null) {
            Logger.w(
                "Utils",
                "http response cache is not installed, can not flush"
            )
        } else {
            httpResponseCache.flush()
            Logger.i("Utils", "http response cache is flushed")
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The bundle written here is what onViewCreated later hands to restoreState when
        // savedInstanceState is non-null.
        webView.saveState(outState)
    }

    override fun onDestroyView() {
        // Only clears the WebView's child views; the WebView itself is destroyed in onDestroy()
        webView.removeAllViews()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        webView = requireView().findViewById(R.id.webView)
        // A missing or null "data_factory" argument stops setup here with a NullPointerException,
        // before any bridge is created.
        val objectFactory = arguments?.getParcelable<EmptyParcelable>("data_factory") ?: throw NullPointerException(
            "null cannot be cast to non-null type com.phonepe.intent.sdk.core.ObjectFactory"
        )
        this.objectFactory = objectFactory
        webViewModel =
            ViewModelProvider(
                requireActivity()
            ).get(WebViewModel::class.java)
        // The same map is passed to both factory calls below, so a "bridgeCallback" entry put here
        // reaches both the handler and the store.
        val valueMap = objectFactory.get(ValueMap::class.java) as ValueMap
        // Hand the hosting activity to the bridge when it can receive bridge callbacks
        if (host is BridgeHost) {
            valueMap.put("bridgeCallback", host)
        }
        // Each result is cast twice; an object of any other type fails with ClassCastException.
        val bridgeHandler =
            objectFactory.get(BridgeHandler::class.java, valueMap) as ObjectFactoryInitializationStrategy
        this.bridgeHandler = bridgeHandler as BridgeHandler
        val dataStore =
            objectFactory.get(DataStore::class.java, valueMap) as ObjectFactoryInitializationStrategy
        this.dataStore = dataStore as DataStore
        // Pages loaded over HTTPS may not load HTTP subresources.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webView.webChromeClient = PayPageChromeClient()
        // An existing context is reused, but its data is overwritten on every view creation.
        var payPageContext: PayPageContext? = EmptyParcelable.read("payPageContext") as PayPageContext?

        if (payPageContext == null) payPageContext = PayPageContext()
        payPageContext.data = (objectFactory.get(ParcelableItem::class.java) as ParcelableItem).getData()
        // The interfaces are registered before loadUrl, so scripts see them on the first page
        // load.
        webView.addJavascriptInterface(payPageContext, "PayPageContext")
        webView.addJavascriptInterface(this.dataStore, "NativeStore")
        webView.addJavascriptInterface(this.bridgeHandler, "NativeSDK")
        webView.addJavascriptInterface(permissionBridge, "SMSManager")
        webView.addJavascriptInterface(permissionBridge, "PermissionManager")

        webView
            .setWebViewClient(PayPageWebViewClient(this))
        val webView: WebView = webView
        // Passing true also deletes disk-cached files, and this runs before any state restore or
        // load.
        webView.clearCache(true)
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState)
        }

        val lifecycleOwner = viewLifecycleOwner
        // The observer is tied to the view lifecycle, so it is detached when the view is
        // destroyed, even if the fragment lives on.
        val observer = MultiTaskHandler(1, this)
        this.webViewModel.liveData
            .observe(lifecycleOwner, observer)
        val url = arguments?.getString("URL")
        val settings = webView.settings
        // LOAD_DEFAULT lets the cache be used as the HTTP headers allow, after it was cleared
        // above.
        settings?.cacheMode = WebSettings.LOAD_DEFAULT

        webView.loadUrl(url)
    }
}
