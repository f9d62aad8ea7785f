package browser

/**
 * A browser (custom tab) session that the SDK may be handed.
 */
interface BrowserSession
