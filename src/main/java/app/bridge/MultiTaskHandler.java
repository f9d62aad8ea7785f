/*
 * Packs many small callback bodies into one class: each instance holds a kind number and a payload
 * object, and each branch that uses the payload casts it to the type that method and kind expect.
 * The bodies cover a gzip POST upload that reports redirects instead of following them, and
 * reading event metadata and dropped-event counts out of SQLite. They also turn a finished task's
 * Bundle into a registration string, forward task and activity results to plugin or web callbacks,
 * build instances reflectively, and commit input-method content to a view. An instance's only
 * state is the kind and payload pair fixed by the constructor, so whoever creates one must pair
 * each kind with the matching payload type.
 */
package app.bridge;

import accessfilter.AccessFilter;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import bridge.BridgeCallbackEvent;
import bridge.BridgeEvent;

import cct.CctBackend;
import cct.HttpRequest;
import cct.HttpResponse;

import cctmodel.LogResponse;

import channels.MessageReply;

import clientmetrics.ClientMetricsReport;

import kotlin.collections.MapsKt;

import util.Logger;
import util.ParcelAssertions;
import kotlin.Pair;

import sdk.bridge.SdkController;

import encoders.EncodingFailure;

import encoding.EventEncoding;

import fcm.Accumulator;
import fcm.IntentHelper;
import fcm.ResultHelper;
import fcm.ResultHolder;

import app.core2.ActivityResolver;

import inputcompat.InputContentImpl;

import inputcontent.ContentInfoWrapper;

import messagingplugin.PluginState;
import messagingplugin.ResultCallback;
import messagingplugin.TaskResultCallback;

import metricsreader.DroppedEventsReader;

import app.core.IntentResponse;
import app.core.JsonModel;
import app.core.TimedEvent;

import objectcreation.InstanceFactory;
import objectcreation.UnsafeFactory;

import payPage.PayPageFragment;

import payresult.BridgeResponse;

import persistence.CleanupQuery;
import persistence.EventStorage;
import persistence.MetadataEntry;
import persistence.MetricsStorage;
import persistence.SqlEventStorage;
import persistence.StoreFunction;
import persistence.StoreOperation;

import flutter.bridge.PaymentSdkPlugin;

import queries.ContextsQuery;

import reflection.ReflectionHelper;

import result.ResponseCode;

import scheduling.JobScheduling;
import scheduling.UploadRunner;
import scheduling.WorkInit;

import sdk.BridgeRunnable;
import events.EventManager;

import synchronization.GuardedSection;

import tasks.CompletedTask;
import tasks.ExecutionException;
import tasks.PendingTask;
import tasks.TaskCompleteListener;
import tasks.TaskContinuation;

import timing.TimeSource;

import transportruntime.EventContext;

import transportruntime.TransportLog;

import ui.KeyEventCallback;

import viewcontent.ContentBuilder;
import viewcontent.LegacyContentBuilder;
import viewcontent.PlatformContentBuilder;
import viewcontent.ViewContentHelper;

import viewtree.ViewPredicate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The interface that fires is chosen by how the creator registers the instance, and the body by
 * kind; test, then, reply, onChanged and commitContent have no switch and ignore kind entirely.
 */
public final class MultiTaskHandler implements ActivityResultCallback<ActivityResult>, Observer<BridgeEvent>, GuardedSection, StoreFunction, TaskContinuation, TaskCompleteListener, InstanceFactory, MessageReply, ViewPredicate {
    // Selects which callback body runs for the shared payload.
    public final int kind;
    /**
     * Its type depends on the method and kind: a Class array for test, a Map or backend for apply,
     * a storage or runner object for execute, and so on; a mismatched pair fails with
     * ClassCastException at the first cast.
     */
    public final Object payload;

    public MultiTaskHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final boolean test(View child) {
        // Returns true as soon as the child is an instance of any listed class, subclasses
        // included, so order only affects speed; an empty array yields false. Example: for
        // {TextView.class} an EditText child matches because EditText extends TextView.
        Class[] classes = (Class[]) payload;
        int i = 0;
        while (true) {
            if (i >= classes.length) return false;
            if (classes[i].isInstance(child)) return true;
            i++;
        }
    }

    @Override
    public final Object apply(Object input) {
        // Checked exceptions from either branch are caught at the bottom and rethrown unchanged
        // through sneakyThrow, since apply declares none.
        int kind = this.kind;

        try {
            switch (kind) {
                default: {
                    // Groups metadata rows by event id: column 0 is the id, and columns 1 and 2
                    // form one MetadataEntry. The result is left in the payload map and null is
                    // returned, so callers read the map after the query. Example: rows (7,a,x),
                    // (7,b,y), (9,a,z) give 7 → {(a,x),(b,y)} and 9 → {(a,z)}.
                    Map map = (Map) payload;
                    Cursor cursor = (Cursor) input;
                    EventEncoding encoding = SqlEventStorage.DEFAULT_ENCODING;
                    while (cursor.moveToNext()) {
                        long eventId = cursor.getLong(0);
                        // The long id is boxed to Long for both get and put, so later rows with
                        // the same id find the set created by the first.
                        Set set = (Set) map.get(eventId);
                        if (set == null) {
                            set = new HashSet();
                            map.put(eventId, set);
                        }
                        set.add(new MetadataEntry(cursor.getString(1), cursor.getString(2)));
                    }
                    return null;
                }
                case 4: {
                    // Sends one POST with the encoded, gzip-compressed body, then maps the outcome
                    // to an HttpResponse of status code, optional redirect URL and next-request
                    // delay.
                    CctBackend backend = (CctBackend) payload;
                    HttpRequest request = (HttpRequest) input;
                    String requestTag = TransportLog.tag("CctTransportBackend");
                    if (Log.isLoggable(requestTag, 4)) {
                        Log.i(requestTag, String.format("Making request to: %s", request.url));
                    }
                    HttpURLConnection httpURLConnection = (HttpURLConnection) request.url.openConnection();
                    // The connect timeout is fixed at 30 seconds, while the read timeout comes
                    // from the backend.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(backend.readTimeout);
                    httpURLConnection.setDoOutput(true);
                    // Redirects are not followed here; 301, 302 and 307 are handed back with their
                    // Location so the caller decides whether to resend.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"));
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.apiKey;
                    // The API key header is added only when the request carries a key.
                    if (apiKey != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // Try-with-resources closes the gzip stream before the connection stream,
                    // which writes the gzip trailer before the body ends; the status is read only
                    // after both are closed.
                    try (OutputStream outputStream = httpURLConnection.getOutputStream();
                         OutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
                        backend.encoder.encode(request.body, new BufferedWriter(new OutputStreamWriter(gzipOutputStream)));
                    } catch (ConnectException | UnknownHostException e) {
                        // A failed connect becomes status 500 instead of an exception. This catch
                        // must come before the next one because both exception types are
                        // IOExceptions and would otherwise land in the 400 branch.
                        TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new HttpResponse(500, null, 0L);
                    } catch (EncodingFailure | IOException e) {
                        // Encoding or other write failures become status 400, so the caller gets a
                        // code rather than an exception for anything that fails while sending.
                        TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                        return new HttpResponse(400, null, 0L);
                    }
                    // An IOException while waiting for the status is not converted and leaves
                    // through sneakyThrow.
                    int responseCode = httpURLConnection.getResponseCode();
                    String statusTag = TransportLog.tag("CctTransportBackend");
                    if (Log.isLoggable(statusTag, 4)) {
                        Log.i(statusTag, String.format("Status Code: %d", Integer.valueOf(responseCode)));
                    }
                    TransportLog.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
                    TransportLog.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
                    // Example: a 302 whose Location names another URL yields HttpResponse(302,
                    // thatUrl, 0).
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        String headerField = httpURLConnection.getHeaderField("Location");
                        return new HttpResponse(responseCode, new URL(headerField), 0L);
                    }
                    // Any other non-200 status, such as 404 or 500, carries no URL and a zero
                    // delay.
                    if (responseCode != 200) {
                        return new HttpResponse(responseCode, null, 0L);
                    }
                    // The body is gunzipped only when the response's Content-Encoding equals
                    // "gzip" exactly; otherwise the raw stream is parsed, and the parsed
                    // nextRequestMillis becomes the delay.
                    try (InputStream inputStream = httpURLConnection.getInputStream();
                         InputStream stream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                                 ? new GZIPInputStream(inputStream) : inputStream) {
                        return new HttpResponse(responseCode, null,
                                LogResponse.parse(new BufferedReader(new InputStreamReader(stream))).nextRequestMillis);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object then(PendingTask task) throws IOException {
        try {
            // Reads the task state under its lock, so complete, canceled, exception and result
            // form one consistent snapshot.
            CompletedTask completedTask = (CompletedTask) task;
            Object taskResult;
            synchronized (completedTask.lock) {
                // Checks run in this order: unfinished, canceled, an IOException rethrown as is,
                // any other exception wrapped in ExecutionException. Only after all of them is the
                // result read.
                if (!completedTask.complete) {
                    throw new IllegalStateException("Task is not yet complete");
                }
                if (completedTask.canceled) {
                    throw new CancellationException("Task is already canceled.");
                }
                if (IOException.class.isInstance(completedTask.exception))
                    throw (Throwable) IOException.class.cast(completedTask.exception);
                Exception exception = completedTask.exception;
                if (exception != null)
                    throw new ExecutionException(exception);
                taskResult = completedTask.result;
            }
            Bundle bundle = (Bundle) taskResult;
            // A null Bundle means no answer came back and is reported as SERVICE_NOT_AVAILABLE.
            if (bundle == null) {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
            // The answer is the registration_id value or, when that is absent, the unregistered
            // value; either one is returned as the string result.
            String str = bundle.getString("registration_id");
            if (str == null) {
                str = bundle.getString("unregistered");
                if (str == null) {
                    // With neither key present, the error value decides the exception. RST becomes
                    // INSTANCE_ID_RESET, and any other non-null text is used as the message. A
                    // Bundle with no error at all is logged with a stack trace and treated as
                    // SERVICE_NOT_AVAILABLE.
                    String error = bundle.getString("error");
                    if ("RST".equals(error)) {
                        throw new IOException("INSTANCE_ID_RESET");
                    }
                    if (error != null) {
                        throw new IOException(error);
                    }
                    Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
            }

            return str;
        } catch (Throwable thrown) {
            // Lets every exception raised above reach the caller unchanged, whatever then
            // declares.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object execute() {
        // Runs one storage job chosen by kind. Branches using runInTransaction get their
        // transaction from the storage, while kind 7 opens its own on the database.
        int kind = this.kind;

        switch (kind) {
            default: {
                // Calls the scheduler for every event context the query returns, passing 1 and
                // false each time.
                WorkInit workInit = (WorkInit) payload;
                SqlEventStorage storage = (SqlEventStorage) workInit.store;
                for (EventContext context : (Iterable<EventContext>) storage.runInTransaction(new ContextsQuery(6))) {
                    ((JobScheduling) workInit.scheduler).schedule(context, 1, false);
                }
                return null;
            }
            case 5: {
                SqlEventStorage storage = (SqlEventStorage) (EventStorage) payload;
                // The cutoff is now minus the configured eventTtl and is handed to CleanupQuery,
                // whose transaction result is returned as an Integer. Example: now 10,000 and
                // eventTtl 3,000 give a cutoff of 7,000.
                long cutoff = ((TimeSource) storage.clock).now() - storage.config.eventTtl;
                return (Integer) storage.runInTransaction(new CleanupQuery(storage, cutoff));
            }
            case 6: {
                SqlEventStorage storage = (SqlEventStorage) ((UploadRunner) payload).eventStore;
                // Runs StoreOperation with argument 0 in a transaction on the runner's event store
                // and discards its result.
                storage.runInTransaction(new StoreOperation(storage, 0));
                return null;
            }

            case 7: {
                SqlEventStorage storage = (SqlEventStorage) (MetricsStorage) payload;
                int defaultValue = ClientMetricsReport.DEFAULT_VALUE;
                Accumulator accumulator = new Accumulator(4);
                HashMap map = new HashMap();
                // The transaction is opened by hand so the dropped-event rows and the report built
                // from them come from one consistent read.
                SQLiteDatabase writableDatabase = storage.getDatabase();
                writableDatabase.beginTransaction();
                ClientMetricsReport report;
                try {
                    report = (ClientMetricsReport) SqlEventStorage.queryWith(writableDatabase.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]),
                            new DroppedEventsReader(storage, map, accumulator, 4));
                    // Marked successful only after the reader returns. If it throws,
                    // endTransaction in finally rolls back and the exception propagates with no
                    // report.
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    writableDatabase.endTransaction();
                }
                return report;
            }
        }
    }

    @Override
    public final void onComplete(PendingTask task) {
        switch (kind) {
            case 13:
                IntentHelper.handle((Intent) payload);
                return;
            case 14: {
                ResultHolder holder = (ResultHolder) payload;
                int flag = ResultHelper.flag;
                // Completes the holder's pending result with null whether or not the task
                // succeeded.
                holder.completion.setResult(null);
                return;
            }
            // Cancels the scheduled future; passing false lets a run already in progress finish
            // rather than interrupting its thread.
            case 15:
                ((ScheduledFuture) payload).cancel(false);
                return;
            default: {
                TaskResultCallback callback = (TaskResultCallback) payload;
                HashMap registry = PluginState.registry;
                // A successful task forwards its result value to success; otherwise the task's
                // exception is passed to error.
                if (task.isSuccessful()) {
                    Object value = task.getResult();
                    ((ResultCallback) callback).success(value);
                } else {
                    Exception exception = task.getException();
                    ((ResultCallback) callback).error(exception);
                }
                return;
            }
        }
    }

    @Override
    public final void onActivityResult(ActivityResult input) {
        // Kind 0 is the launcher that WebPaymentActivity registers in its constructor; any other
        // kind answers a plugin's pending result.
        switch (this.kind) {
            case 0: {
                WebPaymentActivity activity = (WebPaymentActivity) payload;
                ActivityResult activityResult = (ActivityResult) input;
                Logger.d("WebPaymentActivity", ParcelAssertions.concat(activityResult.getResultCode(), "result code from app: "));
                // The body sent on cancel is the parsed intent response as text, or a FAILED
                // status object when the returned Intent yields no parse or no text.
                IntentResponse parse = IntentResponse.fromIntent(activityResult.getData());
                JsonModel order = activity.getObjectFactory().createStatus("FAILED");
                String asString = parse == null ? null : parse.toString();
                if (asString == null) {
                    asString = order.toJsonString();
                }
                String response;
                // Result code 0 is RESULT_CANCELED and sends a cancelled response carrying that
                // body. Any other code, custom ones included, counts as success with no body.
                // Either way it goes out as the response argument, with error and extra left null.
                if (activityResult.getResultCode() == 0) {
                    response = BridgeResponse.toJson(ResponseCode.RESULT_CANCELLED, asString);
                } else {
                    response = BridgeResponse.toJson(ResponseCode.RESULT_OK, null);
                }
                activity.sendBridgeCallback(activity.callbackName, null, null, activity.requestContext, response);

                // The same response, context and callback name are then saved as an event, with a
                // missing context or name recorded as an empty string.
                String requestContext = activity.requestContext;
                String callbackName = activity.callbackName;
                Pair[] pairs = new Pair[3];
                pairs[0] = new Pair("request", response);
                pairs[1] = new Pair("context", requestContext == null ? "" : requestContext);
                pairs[2] = new Pair("callback", callbackName == null ? "" : callbackName);
                Map additionalData = MapsKt.mutableMapOf(pairs);
                // Failures while saving the event are only logged, so they cannot undo or block
                // the callback already sent.
                try {
                    EventManager eventManager = (EventManager) SdkController.getObjectFactory().get(EventManager.class);
                    TimedEvent startMeasure = eventManager.createEvent("CALLBACK_RETURNED_TO_WEB_FROM_ACTIVITY_RESULT");
                    for (Map.Entry entry : (Set<Map.Entry>) additionalData.entrySet()) {
                        String key = (String) entry.getKey();
                        startMeasure.putEventField(entry.getValue(), key);
                    }
                    eventManager.saveEvent(startMeasure);
                } catch (Exception e) {
                    Logger.logError("EventDebug", "error in send event");
                }
                return;
            }
            default: {
                PaymentSdkPlugin plugin = (PaymentSdkPlugin) payload;
                ActivityResult activityResult = (ActivityResult) input;
                try {
                    // A non-zero result code reports SUCCESS, and code 0 reports FAILURE with the
                    // returned Intent's extras dumped as text. Both go through success as maps;
                    // only an exception while building them reaches reportException.
                    if (activityResult.getResultCode() != 0) {
                        plugin.result.success(MapsKt.mapOf(new Pair("status", "SUCCESS")));
                    } else {
                        Pair[] pairs = new Pair[2];
                        pairs[0] = new Pair("status", "FAILURE");
                        String error = ActivityResolver.dumpIntentExtras(activityResult.getData());
                        pairs[1] = new Pair("error", error);
                        plugin.result.success(MapsKt.mapOf(pairs));
                    }
                } catch (Exception e) {
                    ActivityResolver.reportException(plugin.result, e);
                }
                return;
            }
        }
    }

    @Override
    public final void reply(Object message) {
        // The payload is another handler whose own payload is the KeyEventCallback to notify.
        MultiTaskHandler outer = (MultiTaskHandler) payload;

        boolean isHandled = false;
        // A null message, or one whose handled field is missing or not a boolean, counts as not
        // handled; onHandled is still called.
        if (message != null) {
            try {
                isHandled = ((JSONObject) message).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((KeyEventCallback) outer.payload).onHandled(isHandled);
    }

    @Override
    public final Object construct() {
        // Kind 16 allocates an instance without running any constructor, and every other kind
        // calls the payload's no-argument constructor.
        int kind = this.kind;

        switch (kind) {
            case 16: {
                Class cls = (Class) payload;
                try {
                    return UnsafeFactory.INSTANCE.newInstance(cls);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
            }
            default: {
                Constructor constructor = (Constructor) payload;
                try {
                    return constructor.newInstance();
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.describe(constructor) + "' with no args", e);
                } catch (InvocationTargetException e) {
                    // The constructor's own exception is unwrapped so it, not the reflection
                    // wrapper, becomes the cause.
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.describe(constructor) + "' with no args", e.getCause());
                } catch (IllegalAccessException e) {
                    AccessFilter accessFilter = ReflectionHelper.accessFilter;
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.12.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
                }
            }
        }
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...) so the
        // compiler sees the branch end.
        throw (T) thrown;
    }

    /**
     * Turns content committed by an input method into a receive-content request on the payload
     * view. It returns true only when the helper returns null.
     */
    public final boolean commitContent(ContentInfoWrapper contentInfo, int flags, Bundle bundle) {
        View view = (View) payload;
        int sdkInt = Build.VERSION.SDK_INT;
        // Bit 1 of flags asks for a permission grant, honored only from API 25. A failed request
        // returns false before anything reaches the view.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ((InputContentImpl) contentInfo.impl).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable info = (Parcelable) ((InputContentImpl) contentInfo.impl).getInfo();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // The caller's Bundle is copied so that adding the content-info extra leaves it
                // untouched.
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
        }
        ClipData clipData = new ClipData(((InputContentImpl) contentInfo.impl).getDescription(), new ClipData.Item(((InputContentImpl) contentInfo.impl).getContentUri()));
        // API 31 and later use the platform builder and older releases the legacy one; both get
        // the same ClipData, link URI and extras.
        ContentBuilder builder = sdkInt >= 31 ? new PlatformContentBuilder(clipData, 2) : new LegacyContentBuilder(clipData, 2);
        builder.setLinkUri(((InputContentImpl) contentInfo.impl).getLinkUri());
        builder.setExtras(bundle);
        return ViewContentHelper.performReceiveContent(view, builder.build()) == null;
    }

    @Override
    public final void onChanged(BridgeEvent event) {
        // Only BridgeCallbackEvent values act, such as the javascript: call built by
        // sendBridgeCallback. Their script is wrapped in a BridgeRunnable and run on the
        // activity's UI thread, and other events are ignored. requireActivity throws if the
        // fragment is not attached.
        Fragment fragment = (PayPageFragment) payload;
        BridgeEvent notifyEvent = (BridgeEvent) event;
        int noOptions = PayPageFragment.NO_OPTIONS;
        if (notifyEvent instanceof BridgeCallbackEvent) {
            String script = ((BridgeCallbackEvent) notifyEvent).script;
            fragment.requireActivity().runOnUiThread(new BridgeRunnable(fragment, 1, script));
        }
    }
}
