package app.bridge;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The Back dialog's buttons: kind 0 (positive) ends the payment cancelled, kind 1 (negative)
 * keeps the pay page.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final WebPaymentActivity activity;
    public final int kind;

    public DialogButtonListener(WebPaymentActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed for every kind. Only kind 0 also sets RESULT_CANCELED and
        // finishes; any other kind just closes the dialog.
        dialog.dismiss();
        if (kind == 0) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
