package picker

import android.os.Build
import android.os.ext.SdkExtensions

/**
 * The photo picker's platform support.
 */
object PhotoPickerSupport {
    /**
     * The extension version of API 30 (R), which tells whether the photo picker is there on API
     * 30-32; 0 below API 30, where there are no extensions.
     */
    @JvmStatic
    fun getVersion(): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) else 0
}
