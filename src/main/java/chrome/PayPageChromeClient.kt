package chrome

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import app.core2.ActivityResolver
import util.Logger

/** The pay page's chrome client: the page's console lines go to the SDK's log. */
class PayPageChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        Logger.d(
            "PayPageChromeClient",
            ActivityResolver.formatWebViewMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId())
        )
        // Returning true marks the message as handled, so WebChromeClient's default logging of it
        // is skipped.
        return true
    }
}
