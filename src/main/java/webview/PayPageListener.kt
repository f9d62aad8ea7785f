package webview

import util.Logger

/** What the pay page's WebViewClient reports; by default the page's progress is logged. */
interface PayPageListener {
    /**
     * With default bodies, an implementer overrides only what it needs. The rest just logs.
     */
    fun onPageLoaded(url: String?) = Logger.d("PayPage", "page loaded: $url")

    fun onPageError(url: String?, description: String?) = Logger.w("PayPage", "page $url failed: $description")
}
