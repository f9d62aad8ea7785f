package webview

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** The pay page's WebViewClient: reports the page's load and its main-frame errors to [listener]. */
class PayPageWebViewClient(private val listener: PayPageListener) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        listener.onPageLoaded(url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Failed images or scripts are skipped. Only a failed page load reaches the listener.
        if (request.isForMainFrame) {
            // A null description is passed on as null.
            listener.onPageError(request.url.toString(), error.description?.toString())
        }
    }
}
