package ui.belrebex.requests

import java.io.Serializable

// The merchant's transaction request as Flutter handed it over: the body of the pay call.
class BelreBexV2RequestInternal(val body: String) : Serializable
