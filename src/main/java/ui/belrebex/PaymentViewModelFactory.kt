package ui.belrebex

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import events.EmptyParcelable

// Makes the activity's PaymentViewModel from the object factory and the intent's extras.
class PaymentViewModelFactory(
    private val objectFactory: EmptyParcelable,
    private val extras: Bundle?
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked. Any requested class gets a PaymentViewModel, so use this factory only
     * for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PaymentViewModel(objectFactory, extras) as T
}
