package ui.belrebex.state

import ui.belrebex.page.PaymentPageState

// What the payment activity does next with the pay call's answer.
sealed class PaymentPageStateHolder {
    // The payment is collected in the payer's UPI app: nothing is left to do here.
    object UpiCollect : PaymentPageStateHolder()

    // Open the payment app's intent URL, in the named app when one is given (empty for any app).
    class OpenIntent(val intentUrl: String, val openIntentWithApp: String) : PaymentPageStateHolder()

    // Show the pay page at the URL.
    class Redirect(val redirectUrl: String, val state: PaymentPageState) : PaymentPageStateHolder()

    // The answer named none of the above; raw is the answer as it came.
    class Failure(val raw: String?) : PaymentPageStateHolder()

    // The pay call itself failed.
    class Error(val message: String) : PaymentPageStateHolder()
}
