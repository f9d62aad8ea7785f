package app.bridge;

import android.content.DialogInterface;

import util.Logger;

/**
 * The Back dialog was cancelled (Back again or a touch outside): the payment goes on, the pay page
 * stays.
 */
public final class BackCancelListener implements DialogInterface.OnCancelListener {
    public final WebPaymentActivity activity;

    public BackCancelListener(WebPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only logs. Cancelling leaves the activity and its result untouched, so the payment
        // continues.
        Logger.d("WebPaymentActivity", "back dialog cancelled, the payment goes on");
    }
}
