package ui.belrebex.page

// The pay page's context from the payment app and the flow it belongs to.
class PaymentPageState {
    var context: String? = null
    /**
     * This is empty, not null, until a flow id is set.
     */
    var flowId: String = ""
}
