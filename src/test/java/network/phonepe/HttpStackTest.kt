/*
 * Runs ApiTransport requests built by the RequestFactory against a local StandInServer under
 * Robolectric, and checks the headers stamped on them, how answers map to success and status code,
 * and the hostname verifier. The init block sets the app's version name and the EmptyParcelable
 * context and session before any request, because the asserted headers come from them. Each test
 * gets its own server on a free port, which tearDown stops.
 */
package network.phonepe

import events.EmptyParcelable
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import transport.ApiTransport

@RunWith(RobolectricTestRunner::class)
class HttpStackTest {
    private val server = StandInServer(0).start()
    private val factory = EmptyParcelable()

    init {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        EmptyParcelable.context = app
        EmptyParcelable.sessionId = "session-9"
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Blocks on the suspending execute. As the first test shows, the headers map that is passed in
     * gets filled in place with the request headers.
     */
    private fun post(path: String, body: String, headers: MutableMap<String, String> = mutableMapOf()) =
        runBlocking { ApiTransport.execute(factory.get(RequestFactory::class.java), server.baseUrl() + path, body, headers) }

    @Test
    fun requestCarriesTheSdkHeadersAndAnswerBecomesStatusResult() {
        val headers = mutableMapOf("X-SOURCE" to "merchant")
        val result = post(ApiConstants.PAY_API_PATH,
            """{"merchantOrderId":"M1","amount":100,"paymentMode":"UPI_INTENT"}""", headers)

        assertTrue(result.success)
        assertEquals(200, result.statusCode)
        assertEquals("upi://pay?tr=M1&am=100", JSONObject(result.message).getString("intentUrl"))
        // The caller's "merchant" was overwritten with "sdk", the only value the server accepts.
        assertEquals("sdk", headers["X-SOURCE"])
        assertEquals("session-9", headers["X-SDK-SESSION-ID"])
        assertEquals(EmptyParcelable.context.packageName, headers["X-MERCHANT-APP-ID"])
        assertEquals("1.0", headers["X-APP-VERSION"])
        assertEquals("application/json", headers["Content-Type"])
    }

    @Test
    fun nonSuccessAnswersAndNoAnswerFail() {
        // Without merchantOrderId the server's pay handler fails while reading it and answers 400
        // with code BAD_REQUEST.
        val bad = post(ApiConstants.PAY_API_PATH, """{"amount":100}""")
        assertFalse(bad.success)
        assertEquals(400, bad.statusCode)
        assertEquals("BAD_REQUEST", JSONObject(bad.message).getString("code"))

        // Once the server is stopped nothing answers, and the transport reports status -1 instead
        // of throwing.
        server.stop()
        val down = post(ApiConstants.PAY_API_PATH, "{}")
        assertFalse(down.success)
        assertEquals(-1, down.statusCode)
    }

    @Test
    fun hostnameVerifierRefusesForeignHosts() {
        val verifier = PhonePeHostnameVerifier()
        assertFalse(verifier.verify("127.0.0.1", null))
    }
}
