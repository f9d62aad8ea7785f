/*
 * Provides two entry points that drive EventManager through the SDK's object factory.
 * checkLocalEventSizeLimit waits for initialization and counts the stored event entries. Above the
 * configured limit it clears storage and records one SDK_EVENTS_FLUSHED event. syncEvents starts
 * EventManager's polling loop, and both log and swallow exceptions raised inside their try blocks.
 */
package events

import util.Logger
import app.core.ConfigInitStrategy
import storage.LocalStorage
import sdk.bridge.SdkController

object EventSyncTask {
    suspend fun checkLocalEventSizeLimit() {
        // This runs before the try, so anything thrown while waiting reaches the caller.
        SdkController.awaitInitialization(SdkController.initializer)
        try {
            //Get saved events
            val savedEvents =
                SdkController.getObjectFactory().get(LocalStorage::class.java)
                    .getPreferences()
                    .getString("1bca992e", null)

            if (!savedEvents.isNullOrBlank()) {
                //Get event limits from config
                val eventSizeLimit = SdkController
                    .getObjectFactory()
                    .get(EventManager::class.java)
                    .objectFactory.get(ConfigInitStrategy::class.java)
                    .config.getPreferences()
                    .getLong("event_local_event_size_limit", 100L)

                // None of @, % or # is special in a regex, so this splits on the literal
                // delimiter; a string without it counts as one entry.
                val savedEventsSplitSize = savedEvents.split("@%#".toRegex()).size

                //Clear all stored events when there are more than the limit
                if (savedEventsSplitSize > eventSizeLimit) {
                    Logger.v(
                        "PpeInternal",
                        "flushing all events",
                        null
                    )

                    // This clears the whole preferences file, not only the event key.
                    SdkController.getObjectFactory().get(LocalStorage::class.java)
                        .getPreferences().edit().clear().commit()

                    //Record that the stored events were flushed
                    try {
                        val eventManager = SdkController.getObjectFactory()
                            .get(EventManager::class.java)
                        // Because this goes through saveEvent, the marker is stored only when
                        // batching is enabled. Its own failure is caught and logged separately.
                        eventManager.saveEvent(
                            eventManager.createEvent("SDK_EVENTS_FLUSHED")
                        )
                    } catch (err: Exception) {
                        Logger.v("EventDebug", "error in send event")
                    }
                }
            }
        } catch (e: Exception) {
            Logger.v("PpeInternal", "failure while checking local event size limit", e)
        }
    }

    @JvmStatic
    suspend fun syncEvents() {
        try {
            Logger.v("PpeInternal", "syncing events", null)
            val event = SdkController.getObjectFactory().get(EventManager::class.java)
            // This returns only when EventManager's loop ends, or at once if syncing is already
            // set or batching is off.
            event.syncEvents()
        } catch (v: Exception) {
            Logger.v("PpeInternal", "failure in event api", v)
        }
    }
}
