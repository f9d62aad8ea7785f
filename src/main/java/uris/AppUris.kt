package uris

import android.net.Uri

// The UPI payment link: the apps whose activities take it are the UPI apps that the SDK can open.
object AppUris {
    @JvmField
    val uri: Uri = Uri.parse("upi://pay")
}
