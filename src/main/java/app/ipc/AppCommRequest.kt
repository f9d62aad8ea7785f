package app.ipc

import events.EmptyParcelable
import org.json.JSONObject
import sdk.bridge.SdkController

// A request that the SDK sends to the payment app over its bridge service, built from the SDK's
// state: the payload asks for the current flow (the app's reply is stored under it), and the
// constraints tell the app which merchant and environment the request comes from.
class AppCommRequest(private val objectFactory: EmptyParcelable) {

    /**
     * Built once, when the request is made: flowId and sessionId are read then, not when the
     * request is sent.
     */
    val data: Any? = JSONObject()
        .put("flowId", EmptyParcelable.read("flowId"))
        .put("sessionId", EmptyParcelable.sessionId)
        .toString()

    val payload: Any?
        get() = data

    /**
     * Unlike data, this is built afresh on every call, from the current merchant id and
     * environment.
     */
    fun toJson(): String = JSONObject()
        .put("merchantId", EmptyParcelable.getMetaData("com.phonepe.android.sdk.MerchantId"))
        .put("merchantSdkEnv", SdkController.getMerchantEnv(objectFactory).name)
        .toString()
}
