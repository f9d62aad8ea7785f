package ui.belrebex.state

// One state posted through LiveData, acted on once: a recreated activity observing the same view model
// must not open the app or the page again.
class PaymentResult(val state: PaymentPageStateHolder) {
    /**
     * This is not synchronized. consume relies on LiveData observers running on the main thread.
     */
    private var handled = false

    fun consume(): PaymentPageStateHolder? {
        if (handled) return null
        handled = true
        return state
    }
}
