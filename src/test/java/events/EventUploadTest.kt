/*
 * Runs the event pipeline end to end against a local HTTP server. Events are saved through
 * EventManager into LocalStorage and uploaded in batches by EventSyncTask. They are put back when
 * an upload fails and flushed once they pass a size limit, all under config that
 * SdkController.syncConfig fetches from the server. setUp completes the SDK initializer, sets a
 * fixed session id and app version, clears EventManager's syncing flag and points the base URL
 * property at the server before it takes the EventManager from the factory. tearDown stops the
 * server and clears the property.
 */
package events

import app.core.ConfigInitStrategy
import kotlinx.coroutines.runBlocking
import network.phonepe.Environment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.bridge.SdkController
import services.ServiceLocator
import standin.StandInServer
import storage.LocalStorage

@RunWith(RobolectricTestRunner::class)
class EventUploadTest {
    private val server = StandInServer(0).start()
    private lateinit var factory: EmptyParcelable
    private lateinit var events: EventManager

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        EmptyParcelable.context = app
        EmptyParcelable.sessionId = "s-1-2"
        factory = EmptyParcelable()
        SdkController.objectFactory = factory
        SdkController.initializer.complete(Unit)
        EventManager.syncing = false
        // The property is set before any upload runs, so uploads and config syncs go to the local
        // server.
        System.setProperty(Environment.BASE_URL_PROPERTY, server.baseUrl())
        events = factory.get(EventManager::class.java)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(Environment.BASE_URL_PROPERTY)
    }

    private fun config() = factory.get(ServiceLocator::class.java).getPreferences()

    /**
     * Reads the stored queue: the value is split on its separator into JSON events and only their
     * names are returned. When nothing is stored the result is an empty list.
     */
    private fun stored() = factory.get(LocalStorage::class.java).getPreferences().getString("1bca992e", null)
        ?.split("@%#")?.map { JSONObject(it).getString("eventName") } ?: emptyList()

    private fun save(vararg names: String) = names.forEach { events.saveEvent(events.createEvent(it)) }

    private fun received() = server.events.map { it.getString("eventName") }

    @Test
    fun savedEventsReachTheServerInBatches() = runBlocking {
        // A batch size of 2 with three saved events means two uploads, A and B and then C, both
        // within the 2000 ms timeout.
        config().edit().putLong("event_batching_delay_ms", 10).putLong("event_batching_timeout_ms", 2000)
            .putInt("event_batching_batch_size_int", 2).commit()
        EmptyParcelable.write("F-7", "flowId")
        save("A", "B", "C")

        EventSyncTask.syncEvents()

        assertEquals(listOf("A", "B", "C"), received())
        val data = server.events[0].getJSONObject("eventData")
        // The session id s-1-2 arrives without its dashes, and the flowId written before the save
        // appears in the event data.
        assertEquals("s12", data.getString("sessionId"))
        assertEquals("F-7", data.getString("flowId"))
        // After a full upload nothing remains stored.
        assertEquals(emptyList<String>(), stored())
    }

    @Test
    fun failedUploadIsPutBack() = runBlocking {
        // With the server stopped the upload fails. The batch of A and B is put back after C,
        // which was not taken, so the order becomes C, A, B.
        server.stop()
        save("A", "B", "C")
        events.submitBatch(factory.get(LocalStorage::class.java), 2)
        assertEquals(listOf("C", "A", "B"), stored())
    }

    @Test
    fun eventsPastTheSizeLimitAreFlushed() = runBlocking {
        // With a limit of 2, two stored events are kept. A third goes past the limit, and the
        // whole queue is replaced by a single SDK_EVENTS_FLUSHED event.
        config().edit().putLong("event_local_event_size_limit", 2).commit()
        save("A", "B")
        EventSyncTask.checkLocalEventSizeLimit()
        assertEquals(listOf("A", "B"), stored())
        save("C")
        EventSyncTask.checkLocalEventSizeLimit()
        assertEquals(listOf("SDK_EVENTS_FLUSHED"), stored())
    }

    @Test
    fun syncedConfigIsServedAndCanSwitchBatchingOff() = runBlocking {
        server.config.put("event_batching_enabled", false).put("event_batching_batch_size_int", 3)
            .put("event_batching_delay_ms", 20)
        // The synced config lands in the preferences of ConfigInitStrategy's config, which is
        // where EventManager reads whether batching is enabled.
        SdkController.syncConfig(SdkController.defaultController)

        val served = factory.get(ConfigInitStrategy::class.java).config.getPreferences()
        assertEquals(3, served.getInt("event_batching_batch_size_int", 0))
        assertEquals(20L, served.getLong("event_batching_delay_ms", 0))
        assertFalse(events.isBatchingEnabled())
        save("A")
        // While batching is off a saved event is not stored, and A never reaches the server, since
        // received lists only B.
        assertEquals(emptyList<String>(), stored())
        EventSyncTask.syncEvents()

        // Switched on again, the next sync uploads.
        served.edit().putBoolean("event_batching_enabled", true).putLong("event_batching_timeout_ms", 500).commit()
        save("B")
        EventSyncTask.syncEvents()
        assertEquals(listOf("B"), received())
    }
}
