/*
 * Collects static SDK helpers in the companion and gives the class itself the browser-session and
 * tab-session callbacks. Config sync and the APP_COMM_STARTED event reach shared objects through
 * getObjectFactory, which throws until objectFactory is assigned, so that field must be set before
 * either runs. Events leave by two paths: sendEventRequest records a start event and launches an
 * EventSendJob on the IO dispatcher, while ingestEvents posts a batch of raw JSON event strings
 * and, if the call fails, appends them to local storage. Other helpers resolve photo-picker
 * activities, gather result URIs, and delete text around a collapsed cursor counted in code
 * points.
 */
package sdk.bridge

import browser.BrowserSession
import browser.BrowserSessionCallback
import util.Logger
import tabs.TabSessionListener
import picker.AnyMediaInput
import picker.ImageOnlyInput
import picker.PhotoPickerSupport
import picker.PickVisualMediaInput
import picker.VideoOnlyInput
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Selection
import android.text.Spannable
import android.text.method.KeyListener
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LifecycleReportCallbacks
import androidx.lifecycle.LifecycleReportFragment
import app.core.ParcelableItem
import app.core.SdkInfoEvent
import app.core.TimedEvent
import events.EmptyParcelable
import events.EventManager
import events.EventSendJob
import transport.ApiTransport
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ingestion.EventRequest
import config.ConfigApiClient
import apps.ResolvedApp
import model.SdkNotInitializedException
import env.MerchantEnv
import app.ipc.AppCommRequest
import textinput.DeletableSpan
import textinput.TextInputState
import network.phonepe.ApiConstants
import network.phonepe.Environment
import network.phonepe.RequestFactory
import storage.LocalStorage
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.core2.ActivityResolver
import uris.AppUris
import java.util.regex.Pattern

class SdkController : BrowserSessionCallback, TabSessionListener {

    /**
     * Builds the same object as the no-argument constructor; marker is not read.
     */
    constructor(marker: Int)

    constructor()

    /**
     * Returns the listener unchanged, so the caller's own key handling stays in effect.
     */
    fun applyKeyListener(keyListener: KeyListener?): KeyListener? {
        return keyListener
    }

    /**
     * Returns the filters unchanged, including a null array.
     */
    fun applyInputFilters(inputFilters: Array<out InputFilter?>?): Array<out InputFilter?>? {
        return inputFilters
    }

    companion object {

        @JvmField
        var instance: SdkController? = null

        /**
         * Stays null until assigned; while it is null, getObjectFactory throws
         * SdkNotInitializedException.
         */
        @JvmField
        var objectFactory: EmptyParcelable? = null

        /**
         * Both shared controllers are created when the companion loads, and the class holds no
         * instance fields.
         */
        @JvmField
        val defaultController: SdkController = SdkController()

        @JvmField
        val fallbackController: SdkController = SdkController()

        @JvmStatic
        fun getObjectFactory(): EmptyParcelable {
            // The Elvis throw turns a missing factory into SdkNotInitializedException at this
            // point, not a NullPointerException later at a use site.
            return objectFactory
                ?: throw SdkNotInitializedException("PhonePe SDK is not initialized, have you called PhonePeKt.init(...) method before?")
        }

        /** Completed by PaymentSdk.initialize once the SDK is set up. */
        @JvmField
        val initializer: CompletableDeferred<Unit> = CompletableDeferred()

        /** Suspends until the SDK is set up, for the jobs that start with it. */
        @JvmStatic
        suspend fun awaitInitialization(initializer: CompletableDeferred<Unit>) {
            // If the deferred completes exceptionally, await rethrows that exception to the
            // caller.
            initializer.await()
        }

        @JvmStatic
        suspend fun syncConfig(instance: SdkController) {
            // Every Exception is logged and swallowed, including SdkNotInitializedException from
            // getObjectFactory, so a failed sync never reaches the caller.
            try {
                Logger.log("PpeInternal", "syncing config", null)
                val objectFactory = getObjectFactory()
                Logger.log("APIHelperV2", "starting sync sdk config api call", null)
                ConfigApiClient.instance.fetchConfig(objectFactory)
            } catch (e: Exception) {
                Logger.log("PpeInternal", "failure in sync config api", e)
            }
        }

        @JvmStatic
        fun getMerchantEnv(objectFactory: EmptyParcelable): MerchantEnv {
            // Reads the stored env and falls back to RELEASE when nothing is stored. The cast
            // throws ClassCastException if read returns some other type.
            return (EmptyParcelable.read("merchantSdkEnv") ?: MerchantEnv.RELEASE) as MerchantEnv
        }

        /** The API host of the merchant's environment. Any env not listed falls through to production. */
        @JvmStatic
        fun getApiEnvironment(objectFactory: EmptyParcelable): Environment = when (getMerchantEnv(objectFactory)) {
            // With nothing stored, getMerchantEnv gives RELEASE, which matches no branch here and
            // so yields API_PRODUCTION.
            MerchantEnv.RELEASE_STAGE -> Environment.API_STAGE
            MerchantEnv.SANDBOX -> Environment.SIMULATOR_UAT
            MerchantEnv.UAT_STAGE -> Environment.SIMULATOR_STAGE
            else -> Environment.API_PRODUCTION
        }

        @JvmStatic
        fun sendEventRequest(
            bridgeContext: EmptyParcelable?,
            request: AppCommRequest?,
            callback: (String?) -> Unit
        ) {
            // request must be non-null, because the !! throws before any event is recorded. The
            // map holds the single key "request" mapped to the request data.
            val event = mapOf("request" to request!!.data as String?)
            try {
                val objectFactory = getObjectFactory()
                val eventManager = objectFactory.get(EventManager::class.java) as EventManager
                val timedEvent = eventManager.createEvent("APP_COMM_STARTED")
                // putEventField takes the value first and the key second, the same order
                // ingestEvents uses.
                event.entries.forEach { timedEvent.putEventField(it.value, it.key) }
                eventManager.saveEvent(timedEvent)
            } catch (e: Exception) {
                // A recording failure, including a missing factory, is only logged, and the send
                // job below still launches.
                Logger.w("EventDebug", "error in send event")
            }
            // Each call makes a fresh IO-dispatcher scope that no lifecycle cancels, so this
            // function returns before the job runs.
            CoroutineScope(Dispatchers.IO).launch {
                EventSendJob(
                    bridgeContext,
                    request,
                    callback
                ).invoke()
            }
        }

        @JvmStatic
        fun listInstalledApps(bridgeContext: EmptyParcelable?): ArrayList<ResolvedApp> {
            // Queries the activities that handle an intent whose data is AppUris.uri.
            val intent = Intent().apply { data = AppUris.uri }
            val activities = ActivityResolver.resolveActivities(bridgeContext, intent)
            val resolvedApps = ArrayList<ResolvedApp>()
            val ctx = EmptyParcelable.context
            // Without a context, or when the resolver returns null, the result is an empty list
            // rather than null.
            if (ctx != null && activities != null) {
                val pm = ctx.packageManager
                for (info in activities) {
                    val ai = info.activityInfo
                    val name = ai.packageName
                    val label = pm.getApplicationLabel(ai.applicationInfo).toString()
                    // The third ResolvedApp value comes from getPackageVersionCode for this
                    // package.
                    val installTime = ActivityResolver.getPackageVersionCode(bridgeContext, name)
                    resolvedApps.add(ResolvedApp(name, label, installTime))
                }
            }
            return resolvedApps
        }

        @JvmStatic
        fun storeFlowId(objectFactory: EmptyParcelable, apiFlowId: String?) {
            // Strips every character outside ASCII letters and digits, then keeps at most 64 of
            // them. For example, "ab-12_cd" is stored as "ab12cd". A null id throws at the !!.
            var apiFlowId = apiFlowId
            val pattern = Pattern.compile("[^A-Za-z0-9]")
            val matcher = pattern.matcher(apiFlowId!!)
            apiFlowId = matcher.replaceAll("")
            apiFlowId = apiFlowId.substring(0, apiFlowId.length.coerceAtMost(64))
            // write takes the value first and the key second.
            EmptyParcelable.write(apiFlowId, "flowId")
        }

        @JvmStatic
        fun dispatchLifecycleEvent(activity: Activity, event: Lifecycle.Event) {
            // Only an activity whose lifecycle is a LifecycleRegistry can be driven by hand. Any
            // other activity ignores the event silently.
            if (activity is LifecycleOwner) {
                val lifecycle: Lifecycle = activity.lifecycle
                if (lifecycle is LifecycleRegistry) {
                    lifecycle.handleLifecycleEvent(event)
                }
            }
        }

        @JvmStatic
        fun extractIntentUris(intent: Intent): List<Uri> {
            // A linked set keeps insertion order and drops duplicates, so a URI that appears both
            // as data and in the clip data is returned once, in first position.
            val activityResult = linkedSetOf<Uri>()
            intent.data?.let { activityResult.add(it) }
            val clipData = intent.clipData
            // Returns early when there is neither data nor clip data.
            if (clipData == null && activityResult.isEmpty()) return emptyList()
            if (clipData != null) {
                for (i in 0 until clipData.itemCount) {
                    val it = clipData.getItemAt(i)
                    // Clip items without a URI are skipped.
                    it.uri?.let { uri -> activityResult.add(uri) }
                }
            }
            return ArrayList(activityResult)
        }

        /** First activity that handles the Google Play services image picker intent. */
        @JvmStatic
        fun resolveGmsPickImages(context: Activity): android.content.pm.ResolveInfo? =
            context.packageManager.resolveActivity(
                Intent("com.google.android.gms.provider.action.PICK_IMAGES"),
                android.content.pm.PackageManager.MATCH_DEFAULT_ONLY or
                        android.content.pm.PackageManager.MATCH_SYSTEM_ONLY
            )

        /** First activity that handles the AndroidX photo picker intent. */
        @JvmStatic
        fun resolvePhotoPickerAction(context: Activity): android.content.pm.ResolveInfo? =
            context.packageManager.resolveActivity(
                Intent("androidx.activity.result.contract.action.PICK_IMAGES"),
                android.content.pm.PackageManager.MATCH_DEFAULT_ONLY or
                        android.content.pm.PackageManager.MATCH_SYSTEM_ONLY
            )

        /**
         * This when has no else branch, so it compiles only while it covers every subtype of
         * PickVisualMediaInput. A new subtype needs a branch here.
         */
        @JvmStatic
        fun mimeTypeFor(input: PickVisualMediaInput): String? = when (input) {
            is ImageOnlyInput -> "image/*"
            is VideoOnlyInput -> "video/*"
            is AnyMediaInput -> null // mime filter omitted for any-media
        }

        /**
         * Deletes text around a collapsed cursor only when the computed range overlaps a
         * DeletableSpan, and widens the range over each such span. In every other case it returns
         * false and leaves the text as it is.
         */
        @JvmStatic
        fun deleteSurroundingCodePoints(
            inputConnection: InputConnection?,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            val lock = TextInputState.lock
            // A missing editable or connection, or a negative length, returns false at once.
            if (editable == null || inputConnection == null || beforeLength < 0 || afterLength < 0) return false
            var selectionStart = Selection.getSelectionStart(editable)
            var selectionEnd = Selection.getSelectionEnd(editable)
            // Selection getters return -1 when no selection is set.
            if (selectionStart == -1 || selectionEnd == -1) return false
            if (selectionStart != selectionEnd) { // only handle collapsed selection
                return false
            }
            if (inCodePoints) {
                var textLength: Int
                // We are going to calculate the indices of deleted section of characters by
                // looking through characters backward and forward from the selection cursor.
                // first determine the position of deleted section of characters
                val numLeadSurrogates: Int = beforeLength.coerceAtLeast(0)
                var position: Int
                if (selectionStart >= 0) {
                    textLength = editable.length
                    val start = selectionStart
                    if (textLength >= start && numLeadSurrogates >= 0) {
                        var remainingSurrogatePairs: Int = numLeadSurrogates
                        position = start
                        var inSurrogate = false
                        // Example: in "a" followed by an emoji, with the cursor at 3 and
                        // beforeLength 1, the loop steps to 2 and finds the low half, so it sets
                        // inSurrogate. It then steps to 1, finds the high half and decrements the
                        // count to 0. The start becomes 1, so both chars of the emoji are removed.
                        while (remainingSurrogatePairs != 0) {
                            position--
                            if (position < 0) {
                                // Running past the start of the text clamps to 0, unless a low
                                // half is still waiting for its high half; that case is invalid.
                                position = if (!inSurrogate) 0 else -1
                                break
                            }
                            val letter = editable[position]
                            if (inSurrogate) {
                                inSurrogate = false
                                if (Character.isHighSurrogate(letter)) {
                                    remainingSurrogatePairs--
                                } else {
                                    // fake half surrogate pair
                                    position = -1
                                    break
                                }
                            } else if (Character.isSurrogate(letter)) {
                                inSurrogate = true
                                if (Character.isHighSurrogate(letter)) {
                                    // another fake half surrogate pair
                                    position = -1
                                    break
                                }
                            } else {
                                remainingSurrogatePairs--
                            }
                        }
                    } else {
                        position = -1
                    }
                } else {
                    position = -1
                }
                selectionStart = position
                val numTrailingSurrogates: Int = afterLength.coerceAtLeast(0)
                var end = selectionEnd
                if (selectionEnd >= 0) {
                    textLength = editable.length
                    val start = selectionEnd
                    if (textLength >= start && numTrailingSurrogates >= 0) {
                        var remainingSurrogatePairs: Int = numTrailingSurrogates
                        position = start
                        var inSurrogate = false
                        while (remainingSurrogatePairs != 0) {
                            // At the end of the text, fewer code points than requested simply
                            // stops at textLength. Stopping midway through a pair is invalid.
                            if (position >= textLength) {
                                if (!inSurrogate) {
                                    position = textLength
                                    break
                                }
                                position = -1
                                break
                            }
                            val letter = editable[position]
                            if (inSurrogate) {
                                inSurrogate = false
                                if (Character.isLowSurrogate(letter)) {
                                    remainingSurrogatePairs--
                                    position++
                                } else {
                                    // fake half surrogate pair
                                    position = -1
                                    break
                                }
                            } else if (Character.isSurrogate(letter)) {
                                inSurrogate = true
                                if (Character.isLowSurrogate(letter)) {
                                    // another fake half surrogate pair
                                    position = -1
                                    break
                                }
                                // After a high half, the loop advances and expects the matching
                                // low half on its next pass.
                                position++
                            } else {
                                remainingSurrogatePairs--
                                position++
                            }
                        }
                        end = position
                    } else {
                        end = -1
                    }
                } else {
                    end = -1
                }
                selectionEnd = end
                // A malformed pair on either side aborts the call before anything is deleted.
                if (selectionStart == -1 || selectionEnd == -1) {
                    return false
                }
            } else {
                // Counts UTF-16 chars, clamped to the text bounds. For example, cursor 5 with
                // beforeLength 10 and afterLength 2 in a 6-char text gives the range 0 to 6. This
                // branch can split a surrogate pair.
                selectionStart = (selectionStart - beforeLength).coerceAtLeast(0)
                selectionEnd = (selectionEnd + afterLength).coerceAtMost(editable.length)
            }
            // Looks only for DeletableSpan objects that overlap the range. When there are none,
            // the method returns false and deletes nothing.
            val deleteSpans = editable.getSpans(
                selectionStart,
                selectionEnd,
                DeletableSpan::class.java
            )
            if (deleteSpans != null && deleteSpans.isNotEmpty()) {
                // Extend the range over every span it touches and delete it within a batch edit.
                for (span in deleteSpans) {
                    val spanStart = editable.getSpanStart(span)
                    val spanEnd = editable.getSpanEnd(span)
                    // For example, a range of 4 to 5 that touches a span from 2 to 8 widens to 2
                    // to 8. With several spans, the range grows to their union.
                    selectionStart = spanStart.coerceAtMost(selectionStart)
                    selectionEnd = spanEnd.coerceAtLeast(selectionEnd)
                }
                val finalStart = selectionStart.coerceAtLeast(0)
                val finalEnd: Int = selectionEnd.coerceAtMost(editable.length)
                // The batch edit groups the deletion, so the input method gets one update after
                // endBatchEdit instead of updates in between.
                inputConnection.beginBatchEdit()
                editable.delete(finalStart, finalEnd)
                inputConnection.endBatchEdit()
                return true
            }
            return false
        }

        @JvmStatic
        fun registerLifecycleDispatcher(activity: Activity) {
            // On API 29 and above, lifecycle events are also reported through activity callbacks.
            // The report fragment below is added on every API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.registerActivityLifecycleCallbacks(LifecycleReportCallbacks())
            }
            val manager = activity.fragmentManager
            // The tag lookup keeps repeated calls from adding a second report fragment.
            // executePendingTransactions attaches the fragment before this method returns.
            if (manager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
                manager.beginTransaction().add(LifecycleReportFragment(0), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit()
                manager.executePendingTransactions()
            }
        }

        @JvmStatic
        fun supportsPhotoPicker(): Boolean {
            val sdkInt = Build.VERSION.SDK_INT
            // True on API 33 and above; on API 30 to 32 only when the picker support version is at
            // least 2; never below API 30.
            return sdkInt >= 33 || (sdkInt >= 30) && PhotoPickerSupport.getVersion() >= 2
        }
    }

    fun wrapInputConnection(
        inputConnection: InputConnection?,
        editorInfo: EditorInfo?
    ): InputConnection? {
        // Returns the connection unchanged and ignores editorInfo.
        return inputConnection
    }

    fun isSpanSupported(text: Spannable?): Boolean {
        // Returns false for every input, including null.
        return false
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageSignatures(pm: PackageManager, packageName: String): Array<Signature>? {
        // Throws NameNotFoundException when the package is not installed. GET_SIGNATURES asks the
        // package manager to include the signatures array.
        return pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    override fun isSessionSupported(session: BrowserSession): Boolean {
        // Reports every browser session as unsupported.
        return false
    }

    fun setFocusable(focusable: Boolean) {}

    override fun onSessionChanged(session: BrowserSession, active: Boolean) {}

    override fun buildExtras(): Bundle {
        // Builds a new Bundle on each call, with only the display-mode key set to 0.
        val extras = Bundle()
        extras.putInt("androidx.browser.trusted.displaymode.KEY_ID", 0)
        return extras
    }

    fun setSupportsSwipe(enableSwipe: Boolean) {}

    fun setDismissible(dismissible: Boolean) {}

    fun setInteractive(interactive: Boolean) {}

    /**
     * Turns each raw event string into a TimedEvent and wraps them all, together with sdkContext,
     * in one SdkInfoEvent body. It posts that body to the environment's batch ingestion endpoint
     * with the given Authorization header, and on failure saves the raw strings in local storage.
     */
    suspend fun ingestEvents(requestFactory: EmptyParcelable, authorization: String?, events: Array<String>): Unit {
        val request = EventRequest(authorization, events, requestFactory)
        val eventApiClient = requestFactory.get(RequestFactory::class.java) as RequestFactory
        val headerMap = ApiConstants.headerNames
        // The environment base url comes first, then the endpoint path.
        val url = getApiEnvironment(requestFactory).url + "/apis/pg-ingestion" + "/client/v1/events/batch"
        val eventJsonList = arrayListOf<JSONObject>()
        val factory = request.objectFactory
        for (i in request.events) {
            // Creates a new TimedEvent for each input. A string that fails to parse still adds its
            // partly filled event, so the batch keeps one entry per input.
            val event = factory.get(TimedEvent::class.java) as TimedEvent
            try {
                val json = JSONObject(i)
                // A missing or JSON-null eventName is stored as null.
                val eventName: String? = if (!json.isNull("eventName")) {
                    json.getString("eventName")
                } else {
                    null
                }
                event.putStringField(eventName, "eventName")
                val eventData: JSONObject? = if (!json.isNull("eventData")) {
                    json.getJSONObject("eventData")
                } else {
                    null
                }
                if (eventData != null) {
                    for (key in eventData.keys()) {
                        if (eventData.opt(key) != null) {
                            event.putEventField(eventData.opt(key), key)
                        }
                    }
                }
            } catch (e: JSONException) {
                Logger.w(
                    "Event",
                    "JSONException caught, message = {" + e.message + "}"
                )
            }
            eventJsonList.add(event.json)
        }
        // Renders the list as text and parses it back into a JSONArray. If that parse fails,
        // events is set to null.
        val eventJson = eventJsonList.toString()
        val eventsApp = factory.get(SdkInfoEvent::class.java) as SdkInfoEvent?
        val eventsArray = try {
            JSONArray(eventJson)
        } catch (e: JSONException) {
            Logger.w(
                "ObjectFactory",
                "JSONException with msg = {" + e.message + "} for the key {" + eventJson + "}"
            )
            null
        }
        // The factory must supply an SdkInfoEvent, or the !! throws.
        eventsApp!!.putField(eventsArray, "events")
        eventsApp.putField(
            (factory.get(ParcelableItem::class.java) as ParcelableItem).contextJson,
            "sdkContext"
        )
        // Newlines are removed from the serialized body before it is sent.
        val modifiedJSONObject = eventsApp.toJsonString().replace("\n", "")
        // A null authorization is sent as an empty header value.
        val authorization = request.authorization ?: ""
        val apiResponse = ApiTransport.execute(eventApiClient, url, modifiedJSONObject, mutableMapOf("Authorization" to authorization))
        if ((apiResponse).success)  {
            Logger.log("EventApi", "events ingested", null)
        } else {
            Logger.log("EventApi", "Failed to inject event", null)
            val localStorage = (requestFactory.get(LocalStorage::class.java)) as LocalStorage?
            val newEvents = events.joinToString("@%#")
            // The !! throws if the factory supplies no LocalStorage, and that exception propagates
            // out of this suspend function.
            val existingEvents = localStorage!!.getPreferences().getString("1bca992e", null)
            val combinedEvents = existingEvents?.let { "$it@%#$newEvents" } ?: newEvents
            localStorage.setString("1bca992e", combinedEvents)
        }
    }
}
