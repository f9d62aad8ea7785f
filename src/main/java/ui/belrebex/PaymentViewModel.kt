/*
 * Holds the state of a payment page. Construction launches the pay call on a main-thread scope,
 * and the outcome reaches resultLiveData either through processResponse or as an Error posted by
 * handleApiCallResult. Either path sets loadingLiveData to false. processResponse parses the JSON
 * and picks one PaymentPageStateHolder by a fixed precedence. Clearing the view model cancels the
 * scope's job.
 */
package ui.belrebex

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.JsonModel
import app.core.ParcelableItem
import events.EmptyParcelable
import events.EventManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import sdk.bridge.SdkController
import ui.belrebex.models.PaymentResponseModel
import ui.belrebex.page.PaymentPageState
import ui.belrebex.requests.BelreBexV2RequestInternal
import ui.belrebex.state.PaymentPageStateHolder
import ui.belrebex.state.PaymentResult
import util.Logger

// ViewModel for the B2B PG v2 flow: turns the payment page API response into a
// PaymentPageStateHolder (open intent, UPI collect, redirect or failure) and posts it.
class PaymentViewModel(
    val objectFactory: EmptyParcelable,
    bundle: Bundle?
) : ViewModel() {

    /**
     * Keeps the raw text last given to processResponse, including null.
     */
    var paymentResponse: String? = null

    /**
     * When absent, OpenIntent receives an empty string for the app.
     */
    val openIntentWithApp: String? = bundle?.getString("openIntentWithApp")

    init {
        val hasSdkContext = bundle?.getParcelable<ParcelableItem>("sdk_context") is ParcelableItem
    }

    val resultLiveData: MutableLiveData<PaymentResult> = MutableLiveData()
    val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * The bundle must carry a "request" of this type; otherwise the cast throws and construction
     * fails.
     */
    val request = bundle?.getSerializable("request") as BelreBexV2RequestInternal

    /**
     * A SupervisorJob keeps one failing child coroutine from cancelling the others or the scope.
     */
    val coroutineJob = SupervisorJob()
    val scope = CoroutineScope(Dispatchers.Main + coroutineJob)

    val paymentPageState = PaymentPageState()

    /**
     * This init sits after every property it reads, so request and paymentPageState are set before
     * the pay call is launched.
     */
    init {
        // The pay call runs once per view model, so a recreated activity does not repeat it.
        scope.launch { makePayCall(this@PaymentViewModel, request) }
    }

    companion object {
        // Failure event when launching an app via intent
        fun sendOpenAppFailedEvent(
            intentUrl: String?,
            paymentApp: String?,
            error: String?
        ) {
            // Null values are allowed and passed unchanged to putEventField.
            val failure = mapOf(
                "intentUri" to intentUrl,
                "targetPackageName" to paymentApp,
                "failureReason" to error
            )
            try {
                val eventManager = SdkController.getObjectFactory().get(EventManager::class.java)
                val e = eventManager.createEvent("B2B_PG_OPEN_APP_FOR_INTENT_FAILED")
                for ((key, v) in failure) {
                    e.putEventField(v, key)
                }
                eventManager.saveEvent(e)
            } catch (exception: Exception) {
                Logger.logError("EventDebug", "error in send event")
            }
        }
    }

    override fun onCleared() {
        // Cancels the pay call and any other work still running in scope.
        coroutineJob.cancel()
    }

    fun processResponse(apiCallResult: String?) {
        paymentResponse = apiCallResult
        try {
            val eventManager = SdkController.getObjectFactory().get(EventManager::class.java)
            val e = eventManager.createEvent("B2B_PG_API_CALL_SUCCESS")
            eventManager.saveEvent(e)
        } catch (exception: Exception) {
            Logger.logError("EventDebug", "error in send event")
        }

        // A null model, for example from unparsable text, leads to Failure carrying the raw
        // response.
        val paymentResponseModel =
            JsonModel.parse(apiCallResult, objectFactory, PaymentResponseModel::class.java)

        val paymentStateData: PaymentPageStateHolder =
            if (paymentResponseModel == null) {
                PaymentPageStateHolder.Failure(apiCallResult)
            } else {
                // Precedence: "UPI_COLLECT" in any case wins; otherwise a non-blank intentUrl
                // gives OpenIntent; otherwise a non-blank redirectUrl gives Redirect; otherwise
                // Failure. For example, a mode of "INTENT" with a blank intentUrl and a non-blank
                // redirectUrl yields Redirect.
                val paymentModeType = paymentResponseModel.getField("paymentModeType") as String?
                if (paymentModeType == null ||
                    !paymentModeType.equals("UPI_COLLECT", ignoreCase = true)) {
                    val intentUrl =
                        paymentResponseModel.getField("intentUrl") as String?
                    val invalidIntentUrl = intentUrl.isNullOrBlank()
                    if (!invalidIntentUrl) {
                        PaymentPageStateHolder.OpenIntent(
                            paymentResponseModel.getField("intentUrl") as String? ?: "",
                            openIntentWithApp ?: ""
                        )
                    } else {
                        val redirectUrl =
                            paymentResponseModel.getField("redirectUrl") as String?
                        val invalidRedirectUrl = redirectUrl.isNullOrBlank()
                        if (!invalidRedirectUrl) {
                            // Passes the shared paymentPageState, which handleApiCallResult may
                            // already have filled with the page context and flowId.
                            PaymentPageStateHolder.Redirect(
                                paymentResponseModel.getField("redirectUrl") as String? ?: "",
                                paymentPageState
                            )
                        } else {
                            PaymentPageStateHolder.Failure(apiCallResult)
                        }
                    }
                } else {
                    PaymentPageStateHolder.UpiCollect
                }
            }

        // LiveData.value must be set on the main thread, so this method is expected to run on the
        // main-dispatcher scope.
        resultLiveData.value = PaymentResult(paymentStateData)
        loadingLiveData.value = false
    }
}
