package config

import events.EmptyParcelable
import network.phonepe.ApiConstants
import network.phonepe.RequestFactory
import org.json.JSONObject
import sdk.bridge.SdkController
import services.ServiceLocator
import transport.ApiTransport
import util.Logger

/**
 * Fetches the SDK config from the API host of the merchant's environment and writes it into the
 * preferences that [ServiceLocator] serves. The answer is a JSON object of config keys: booleans,
 * whole numbers (an Int for a key ending in "_int", else a Long), other numbers as Floats, and text.
 */
class ConfigApiClient {

    companion object {
        private const val LOG_TAG = "ConfigApi"

        @JvmStatic
        val instance = ConfigApiClient()
    }

    /** Throws when the answer is not JSON; a failed call keeps the config already stored. */
    suspend fun fetchConfig(objectFactory: EmptyParcelable) {
        val host = SdkController.getApiEnvironment(objectFactory)
        val client = objectFactory.get(RequestFactory::class.java)
        val result = ApiTransport.get(client, host.url + ApiConstants.CONFIG_API_PATH, mutableMapOf())
        if (!result.success) {
            Logger.log(LOG_TAG, "config api failed with status ${result.statusCode}", null)
            return
        }
        // A null message parses as empty text, which JSONObject rejects, so a successful but empty
        // answer throws here.
        val config = JSONObject(result.message ?: "")
        val editor = objectFactory.get(ServiceLocator::class.java).getPreferences().edit()
        for (key in config.keys()) {
            // A JSON null falls to the last branch and is stored as the text "null". Keys absent
            // from the answer keep their old values.
            when (val value = config.get(key)) {
                is Boolean -> editor.putBoolean(key, value)
                is Int, is Long -> if (key.endsWith("_int")) {
                    // Under an _int key a Long is truncated to its low 32 bits. Readers must use
                    // getInt for these keys and getLong for the others.
                    editor.putInt(key, (value as Number).toInt())
                } else {
                    editor.putLong(key, (value as Number).toLong())
                }
                is Number -> editor.putFloat(key, value.toFloat())
                else -> editor.putString(key, value.toString())
            }
        }
        // commit writes synchronously, and all keys land in one edit.
        editor.commit()
        Logger.log(LOG_TAG, "config synced: ${config.length()} keys", null)
    }
}
