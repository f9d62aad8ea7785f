package ui.belrebex

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import network.phonepe.ApiConstants
import network.phonepe.RequestFactory
import sdk.bridge.SdkController
import transport.ApiTransport
import ui.belrebex.requests.BelreBexV2RequestInternal

// The pay call: the merchant's request goes to the pay API on the environment's API host while the
// payment app is asked for the page context beside it; both reach handleApiCallResult.
internal suspend fun makePayCall(viewModel: PaymentViewModel, request: BelreBexV2RequestInternal) = coroutineScope {
    // LiveData.value must be set on the main thread, so this call must start there.
    viewModel.loadingLiveData.value = true
    // This starts before the pay call, so both run at once. The Deferred is passed on without
    // being awaited here.
    val pageContext = async { awaitSdkConfig(viewModel) as String? }
    val objectFactory = viewModel.objectFactory
    val host = SdkController.getApiEnvironment(objectFactory)
    val requestFactory = objectFactory.get(RequestFactory::class.java)
    // A failed request does not throw. ApiTransport returns status -1 for an IOException instead.
    val result = ApiTransport.execute(requestFactory, host.url + ApiConstants.PAY_API_PATH, request.body, mutableMapOf())
    handleApiCallResult(viewModel, result, pageContext)
}
