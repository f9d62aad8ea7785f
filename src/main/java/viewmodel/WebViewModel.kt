package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import bridge.BridgeEvent

/** Shared by WebPaymentActivity, which posts bridge events, and PayPageFragment, which runs them. */
class WebViewModel : ViewModel() {
    @JvmField
    val liveData = MutableLiveData<BridgeEvent>()
}
