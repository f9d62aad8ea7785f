package apps

// An installed app that handles the UPI link, as GET_DETECTED_APPS reports it.
data class ResolvedApp(
    val packageName: String,
    val applicationName: String,
    val version: Int
)
