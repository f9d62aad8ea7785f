package context

import android.webkit.JavascriptInterface

/** The page's "PayPageContext": the SDK context (ParcelableItem's data) as JSON text. */
class PayPageContext {
    /**
     * Only the getter is exposed, so the page can read data but cannot set it.
     */
    @get:JavascriptInterface
    var data: String? = null
}
