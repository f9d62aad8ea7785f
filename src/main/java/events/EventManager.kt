/*
 * Stores events locally as one string with entries joined by @%#, and sends them in batches to the
 * ingestion call. saveEvent appends each event when batching is enabled, after addCommonFields
 * stamps identifiers and a counter on it. syncEvents runs a polling loop: while the network is up,
 * it calls submitBatch once per configured delay until the shared stop flag turns false or an
 * exception escapes. submitBatch takes the stored string, clears storage, sends up to batchSize
 * entries and writes the rest back. init must run before anything that reads objectFactory, and
 * the companion's flag and counter are shared by every instance.
 */
package events

import util.Logger
import app.core.ConfigInitStrategy
import app.core.JsonModel
import app.core.TimedEvent
import com.phonepe.intent.sdk.core.ObjectFactoryInitializationStrategy
import storage.LocalStorage
import sdk.bridge.SdkController
import android.content.Context
import android.net.ConnectivityManager
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import org.json.JSONObject

class EventManager : ObjectFactoryInitializationStrategy {
    override fun isSingleton() = true

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var objectFactory: EmptyParcelable

    companion object {
        const val LOG_TAG = "EventIng"
        /**
         * getAndIncrement in addCommonFields numbers events 0, 1, 2 and so on across all instances
         * for the life of the process.
         */
        val eventCounter = AtomicLong()
        /**
         * Set by syncEvents while its loop runs and cleared on each of its exits.
         */
        var syncing: Boolean = false
    }

    override fun init(factory: EmptyParcelable, config: ValueMap) {
        this.objectFactory = factory
    }

    fun createEvent(name: String): TimedEvent {
        val event = objectFactory.get(TimedEvent::class.java)
        // The event name goes in as the value, with eventName as the field key.
        event.putField(name, "eventName")
        return event
    }

    suspend fun syncEvents() {
        if (syncing) {
            Logger.v(LOG_TAG, "event job is already running, ignoring", null)
            return
        }

        // The flag is set before the batching check; that early return, outside the try, clears it
        // itself, so a later call can start the loop once batching is enabled again.
        syncing = true
        val localStorage = objectFactory.get(LocalStorage::class.java)
        // This single-thread scheduler only runs the timeout task scheduled below.
        val executors = Executors.newSingleThreadScheduledExecutor()
        val configInitStrategy = objectFactory.get(ConfigInitStrategy::class.java)

        if (!configInitStrategy.config.getPreferences()
                .getBoolean("event_batching_enabled", true)
        ) {
            Logger.v(LOG_TAG, "event batching not enabled", null)
            syncing = false
            return
        }

        // The defaults are 15000 ms between passes, 600000 ms overall and 6 events per batch.
        val timerDelay = configInitStrategy.config.getPreferences()
            .getLong("event_batching_delay_ms", 15000L)
        val timeout = configInitStrategy.config.getPreferences()
            .getLong("event_batching_timeout_ms", 600000L)
        val batchSize = configInitStrategy.config.getPreferences()
            .getInt("event_batching_batch_size_int", 6)

        // Boxed so the same flag object can be handed to EventTimeoutTask and read by the loop
        // condition.
        val shouldContinue = Ref.BooleanRef().apply { element = true }

        // EventTimeoutTask runs once, after timeout ms. With the defaults that is about 40 passes
        // of the 15 s delay, not counting time spent in submitBatch.
        executors.schedule(
            EventTimeoutTask(shouldContinue, 0, executors),
            timeout,
            TimeUnit.MILLISECONDS
        )

        try {
            // The loop has no other exit than the flag turning false or an exception, which the
            // catch below logs.
            while (shouldContinue.element) {
                // Looked up on every pass, so a network that returns later is picked up.
                // activeNetworkInfo is null when nothing is active, and the safe call treats that
                // as offline.
                val connectivityManager =
                    EmptyParcelable.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = connectivityManager.activeNetworkInfo

                if (networkInfo?.isConnectedOrConnecting == true) {
                    Logger.v(LOG_TAG, "submitting event batch", null)
                    submitBatch(localStorage, batchSize)
                } else {
                    Logger.v(LOG_TAG, "network not available for event ingestion", null)
                }

                // delay suspends rather than blocks. Cancelling the coroutine ends the wait with a
                // CancellationException, which the catch logs, and finally still clears syncing.
                delay(timerDelay)
            }
        } catch (e: Exception) {
            Logger.v(LOG_TAG, "caught error in event ingestion", e)
        } finally {
            Logger.v(LOG_TAG, "event sync can now happen again", null)
            syncing = false
        }
    }

    suspend fun submitBatch(
        localStorage: LocalStorage,
        batchSize: Int
    ) {
        // A null or blank string means there is nothing to send.
        val savedEvents = localStorage.getPreferences().getString("1bca992e", null)

        if (savedEvents.isNullOrBlank()) {
            Logger.v(LOG_TAG, "no event to sync", null)
            return
        }

        // This clears the whole preferences file before sending, so the leftover entries have to
        // be written back below.
        localStorage.getPreferences().edit().clear().commit()

        var eventsSaved = 0
        val delimiter = "@%#"
        val events = savedEvents.split(delimiter)

        // With batchSize 6, 8 entries give a 6-slot queue and 3 entries give a 3-slot queue.
        val eventsSynced = minOf(batchSize, events.size)
        val eventQueue = Array(eventsSynced) { "" }

        // Send at most batchSize events and store the rest again
        if (events.size >= batchSize) {
            for (i in 0..<batchSize) {
                eventQueue[i] = events[i]
            }

            val sb = StringBuilder()
            // Entries from batchSize up to the second-to-last get a trailing delimiter, and the
            // last one is added separately, so the result has no trailing delimiter. With 8
            // entries and batchSize 6 this builds e6@%# then e7, and eventsSaved is 2. With
            // exactly 6 entries the range is empty and nothing is kept.
            for (i in batchSize..<(events.size - 1)) {
                sb.append(events[i]).append(delimiter)
                eventsSaved++
            }

            if (events.size > batchSize) {
                sb.append(events[events.size - 1])
                eventsSaved++
            }

            Logger.d(
                LOG_TAG,
                "total events = ${events.size}, batch made of size = $eventsSynced, events getting saved back into pref = $eventsSaved"
            )

            if (sb.isNotEmpty()) {
                val updatedEvents = sb.toString()

                // Storage is read again because saveEvent may have added entries since the clear.
                // Those stay in front, and the leftovers follow after one delimiter.
                localStorage.setString(
                    "1bca992e",
                    (localStorage.getPreferences().getString(
                        "1bca992e",
                        null
                    )?.plus(delimiter) ?: "") + updatedEvents
                )
            }
        } else if (events.isNotEmpty()) {
            Logger.v(LOG_TAG, "submitting smaller batch of size ${events.size}", null)

            // eventsSaved serves here as the write index into the queue.
            for (item in events) {
                eventQueue[eventsSaved++] = item
            }
        }

        // The token is the value stored under KEY_PRIMER_TOKEN, or an empty string when that is
        // null. The sent entries are already gone from storage at this point.
        SdkController.fallbackController
            .ingestEvents(
                objectFactory,
                EmptyParcelable.read("KEY_PRIMER_TOKEN") as String? ?: "",
                eventQueue
            )
    }

    fun addCommonFields(event: TimedEvent) {
        // Each of the four identifiers is copied into the eventData object only when read returns
        // non-null; a missing one is left out.
        val transactionId = EmptyParcelable.read("transactionId")

        if (transactionId != null) {
            // The cast throws ClassCastException if eventData holds anything other than a
            // JSONObject.
            val eventData = event.getField("eventData") as JSONObject

            JsonModel.putJsonField(
                eventData,
                event.context,
                "transactionId",
                transactionId
            )
        }

        val merchantOrderId = EmptyParcelable.read("merchantOrderId")

        if (merchantOrderId != null) {
            val eventData = event.getField("eventData") as JSONObject

            JsonModel.putJsonField(
                eventData,
                event.context,
                "merchantOrderId",
                merchantOrderId
            )
        }

        val merchantUserId = EmptyParcelable.read("merchantUserId")

        if (merchantUserId != null) {
            val eventData = event.getField("eventData") as JSONObject

            JsonModel.putJsonField(
                eventData,
                event.context,
                "merchantUserId",
                merchantUserId
            )
        }

        val flowId = EmptyParcelable.read("flowId")

        if (flowId != null) {
            val eventData = event.getField("eventData") as JSONObject
            JsonModel.putJsonField(eventData, event.context, "flowId", flowId)
        }

        // Hyphens are removed, so a1-b2 becomes a1b2; no session id gives an empty string.
        val sessionId = EmptyParcelable.sessionId?.replace("-", "") ?: ""
        event.putEventField(sessionId, "sessionId")
        event.putEventField(eventCounter.getAndIncrement(), "sdkEventCounter")
    }

    fun saveEvent(event: TimedEvent) {
        try {
            // Storage comes from SdkController's factory rather than this instance's
            // objectFactory.
            val objectFactory = SdkController.getObjectFactory()

            // When batching is off, the event is dropped without being stored.
            if (isBatchingEnabled()) {
                addCommonFields(event)

                val eventJSON = event.toJsonString()
                Logger.v(LOG_TAG, "new event to save= $eventJSON", null)

                val localStorage = objectFactory.get(LocalStorage::class.java)
                val savedEvents = localStorage.getPreferences().getString("1bca992e", null)

                // The first event is stored bare, and later ones are appended after @%#, the
                // delimiter submitBatch splits on.
                val eventToSave = if (savedEvents != null) {
                    "$savedEvents@%#$eventJSON"
                } else {
                    eventJSON
                }

                localStorage.setString("1bca992e", eventToSave)
            }
        } catch (e: Exception) {
            // Any failure, including objectFactory not yet set, is logged here and the event is
            // not stored.
            Logger.v(LOG_TAG, "exception while saving event", e)
        }
    }

    fun isBatchingEnabled(): Boolean {
        val configInitStrategy = objectFactory.get(ConfigInitStrategy::class.java)
        // Both flags default to true, so only an explicit false stops saving. syncEvents checks
        // only the first flag.
        return configInitStrategy != null &&
                configInitStrategy.config.getPreferences()
                    .getBoolean("event_batching_enabled", true) &&
                configInitStrategy.config.getPreferences()
                    .getBoolean("event_batching_event_ingestion_enabled", true)
    }
}
