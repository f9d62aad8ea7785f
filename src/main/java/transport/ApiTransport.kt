package transport

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.phonepe.HttpClient
import network.phonepe.RequestFactory
import network.phonepe.StatusResult
import util.Logger
import java.io.IOException

/**
 * Sends the SDK's API calls on the IO dispatcher and turns each answer into a [StatusResult]: the
 * status code, the answer's body (the error body for a non-2xx answer, or the exception's message
 * when no answer came) and whether the status was 2xx.
 */
object ApiTransport {
    private const val LOG_TAG = "ApiTransport"

    /** POSTs the body to the url with the caller's headers and the SDK headers. */
    suspend fun execute(
        client: RequestFactory,
        url: String,
        body: String,
        headers: MutableMap<String, String>
    ): StatusResult = send(RequestFactory.buildRequest(url, true, headers, body, client.objectFactory))

    /** GETs the url with the caller's headers and the SDK headers. */
    suspend fun get(client: RequestFactory, url: String, headers: MutableMap<String, String>): StatusResult =
        send(RequestFactory.buildRequest(url, false, headers, null, client.objectFactory))

    /**
     * withContext(Dispatchers.IO) keeps the blocking connection off the caller's thread.
     */
    private suspend fun send(httpClient: HttpClient): StatusResult = withContext(Dispatchers.IO) {
        try {
            val connection = httpClient.connect()
            try {
                val statusCode = connection.responseCode
                // For example, 204 counts as success, while 304 and 404 do not.
                val success = statusCode in 200..299
                // errorStream is null when the answer has no body, and then message is null.
                val stream = if (success) connection.inputStream else connection.errorStream
                // use closes the reader even when reading throws.
                val message = stream?.bufferedReader()?.use { it.readText() }
                Logger.d(LOG_TAG, "${httpClient.url} answered $statusCode")
                StatusResult(statusCode, message, success)
            } finally {
                // This runs on every path, including a read that throws IOException. The outer
                // catch then turns that into -1.
                connection.disconnect()
            }
        } catch (e: IOException) {
            // Only IOException is caught. Any other exception reaches the caller.
            Logger.log(LOG_TAG, "request to ${httpClient.url} failed", e)
            // -1 as HttpURLConnection uses it: no valid HTTP answer.
            StatusResult(-1, e.message, false)
        }
    }
}
