/*
 * Finishes a payment page API call for PaymentViewModel. On success it may await a page context,
 * store it with the flowId in the view model's page state, then pass the message to
 * processResponse. On failure it picks an error message by connectivity, records a failure event,
 * and posts an Error result with loading turned off.
 */
package ui.belrebex

import android.net.ConnectivityManager
import network.phonepe.StatusResult
import events.EmptyParcelable
import events.EventManager
import kotlinx.coroutines.Deferred
import sdk.bridge.SdkController
import ui.belrebex.state.PaymentPageStateHolder
import ui.belrebex.state.PaymentResult
import util.Logger

// Handles the outcome of the payment page API call:
//   - failure → B2B_PG_API_CALL_FAILED event, error result posted, loading stopped
//   - success → optionally waits for an updated page context, then processes the response
internal suspend fun handleApiCallResult(
    objectType: PaymentViewModel,
    result: StatusResult,
    pageContext: Deferred<String?>?,
) {
    if (result.success) {
        Logger.log("PgV2Vm", "api call success", null)
        if (pageContext == null) {
            objectType.processResponse(result.message)
            return
        }
        // Suspends until the deferred completes; a null context leaves the state untouched, but
        // the response is still processed.
        val updatedPageContext = pageContext.await()
        if (updatedPageContext != null) {
            Logger.log("PgV2Vm", "updating pay page context", null)
            val state = objectType.paymentPageState
            state.context = updatedPageContext
            // A missing flowId is stored as an empty string.
            val flowId = EmptyParcelable.read("flowId") as String? ?: ""
            state.flowId = flowId
        }
        objectType.processResponse(result.message)
        return
    }

    Logger.log("PgV2Vm", "api call failure", null)
    val systemService = EmptyParcelable.context.getSystemService("connectivity")
    val activeNetworkInfo = (systemService as ConnectivityManager).activeNetworkInfo

    val statusCode = result.statusCode
    // With a network but a null message and status 500, this gives "Something went wrong: 500";
    // with no active network it is "Network unavailable." whatever the server said.
    val message = if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting) {
        result.message ?: "Something went wrong: $statusCode"
    } else {
        "Network unavailable."
    }

    val failure: Map<String, String> = mapOf(
        "responseCode" to statusCode.toString(),
        "error" to message,
    )
    try {
        val eventManager = SdkController.getObjectFactory().get(EventManager::class.java)
        val event = eventManager.createEvent("B2B_PG_API_CALL_FAILED")
        for ((key, value) in failure) {
            // Value comes first and key second, the same order sendOpenAppFailedEvent uses.
            event.putEventField(value, key)
        }
        eventManager.saveEvent(event)
    } catch (e: Exception) {
        // Event failures are only logged, so the error result below is still posted.
        Logger.logError("EventDebug", "error in send event")
    }

    objectType.resultLiveData.value = PaymentResult(PaymentPageStateHolder.Error(message))
    objectType.loadingLiveData.value = false
}
