package bridge

import android.Manifest
import android.webkit.JavascriptInterface
import app.core2.ActivityResolver
import events.EmptyParcelable

/** The page's "PermissionManager" and "SMSManager": whether the app holds a permission. */
class PermissionBridge {
    /** True when [permission] and its app op are both granted. */
    @JavascriptInterface
    fun isPermissionGranted(permission: String): Boolean =
        ActivityResolver.checkPermissionAndAppOp(EmptyParcelable.context, permission) == 0

    /** True when the app may receive and read SMS (the page reads one-time passwords). */
    @JavascriptInterface
    fun isSmsPermissionGranted(): Boolean =
        isPermissionGranted(Manifest.permission.RECEIVE_SMS) && isPermissionGranted(Manifest.permission.READ_SMS)
}
