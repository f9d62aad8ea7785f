package flutter.bridge

// The calls that the Dart side sends on the PaymentSdkPlugin.PLUGIN_NAME channel, by method name.
enum class MethodName(val methodName: String) {
    /**
     * These strings must match the Dart side's method names exactly; any other name maps to
     * NOT_IMPLEMENTED.
     */
    SETUP("setup"),
    START_TRANSACTION("startTransaction"),
    GET_DETECTED_APPS("getDetectedApps"),

    // The fallback for any other name: no Dart call sends the empty name.
    NOT_IMPLEMENTED("")
}
