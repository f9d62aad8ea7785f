package bridge

/** What the host activity asks the pay page to do, through the shared WebViewModel. */
sealed class BridgeEvent

/** Runs [script] (a "javascript:" URL calling the page's callback) in the pay page. */
class BridgeCallbackEvent(@JvmField val script: String) : BridgeEvent()
