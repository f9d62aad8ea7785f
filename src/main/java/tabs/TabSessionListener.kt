package tabs

import browser.BrowserSession

/**
 * Told when a tab's session becomes active or inactive.
 */
interface TabSessionListener {
    /**
     * active is false when the session stops being active for the tab.
     */
    fun onSessionChanged(session: BrowserSession, active: Boolean)
}
