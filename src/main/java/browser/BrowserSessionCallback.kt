package browser

import android.os.Bundle

/**
 * What a browser asks of the SDK about a session: whether it takes it, and the extras to open it
 * with.
 */
interface BrowserSessionCallback {
    fun isSessionSupported(session: BrowserSession): Boolean

    /**
     * This takes no session, so the extras cannot differ from one session to another.
     */
    fun buildExtras(): Bundle
}
