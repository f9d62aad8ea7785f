package ui.belrebex

import app.ipc.AppCommRequest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import sdk.bridge.SdkController

// Sends an AppCommRequest through the SDK controller and suspends until its callback answers.
internal suspend fun awaitSdkConfig(viewModel: PaymentViewModel): Any? =
    suspendCoroutine<Any?> { continuation ->
        val objectFactory = viewModel.objectFactory
        // suspendCoroutine resumes only once; the callback must fire exactly once or the caller
        // stays suspended or crashes.
        SdkController.sendEventRequest(
            objectFactory,
            AppCommRequest(objectFactory)
        ) {
            continuation.resume(it)
        }
    }
