/*
 * Uses one class whose five Object fields take different roles depending on kind. Kind 0 holds
 * string extras from an app's result intent. Kind 2 holds a transport context, encoding,
 * transformer and transport, which send uses to log events. Kind 1 is the request that send builds
 * internally, kind 4 feeds buildRequest, and kind 6 keeps a storage handler. As a StorageCallback,
 * it has onFailure and onResult write their results into the same fields.
 */
package app.core;

import android.accounts.Account;
import android.content.Intent;
import android.os.BaseBundle;

import clientsettings.ClientSettings;
import clientsettings.ScopeSet;
import clientsettings.SignInOptions;
import encoding.EventEncoding;
import persistence.StorageCallback;
import persistence.StorageHandler;
import transportruntime.DefaultScheduler;
import transportruntime.EncodedPayload;
import transportruntime.Event;
import transportruntime.EventContext;
import transportruntime.EventContextBuilder;
import transportruntime.Priority;
import transportruntime.ScheduleTask;
import transportruntime.StoredEvent;
import transportruntime.StoredEventBuilder;
import transportruntime.TransportCallback;
import transportruntime.TransportInternal;
import transportruntime.TransportRuntime;
import util.Logger;

import java.io.Serializable;
import java.util.HashMap;

public final class IntentResponse implements StorageCallback {
    // Selects the role of this instance; 0 is an intent response, other values use the fields for other data.
    public final int kind;
    public Object status;
    public Object response;
    public Object responseCode;
    public Object txnId;
    public Object txnRef;

    public IntentResponse(int kind) {
        this.kind = kind;
        // Only kind 4 starts with a default in responseCode; every other kind starts with all five
        // fields null.
        if (kind != 4) {
            return;
        }
        responseCode = SignInOptions.DEFAULT;
    }

    public static IntentResponse fromIntent(Intent intent) {
        // Returns null and logs an error when the intent or its extras are missing; otherwise each
        // field gets the string extra, or null when that key is absent, and the status key is
        // spelled "Status" with a capital S.
        if (intent != null && intent.getExtras() != null) {
            IntentResponse intentResponse = new IntentResponse(0);
            BaseBundle bundle = intent.getExtras();
            intentResponse.response = bundle.getString("response");
            intentResponse.status = bundle.getString("Status");
            intentResponse.responseCode = bundle.getString("responseCode");
            intentResponse.txnId = bundle.getString("txnId");
            intentResponse.txnRef = bundle.getString("txnRef");
            Logger.i("IntentResponse","IntentResponse = {" + intentResponse + "}");
            return intentResponse;
        }
        Logger.logError("IntentResponse","intent from app is null or empty",null);
        return null;
    }

    @Override
    public final String toString() {
        // Only kind 0 has a readable form; every other kind falls back to Object.toString.
        switch (kind) {
            case 0:
                return "response:" + response + " :: status:" + status +
                        " :: txnRef: " + txnRef +
                        " :: txnId" + txnId +
                        " :: responseCode" + responseCode;
            default:
                return super.toString();
        }
    }

    @Override
    public final void onFailure(String status, HashMap details) {
        // A storage failure puts a fixed marker in response, the failure status in status and the
        // details map in txnId.
        this.response = "sqlite_error";
        this.status = status;
        this.txnId = details;
    }

    @Override
    public final void onResult(Serializable result) {
        // Only txnRef changes; the other fields keep whatever they held.
        this.txnRef = result;
    }

    public final ClientSettings buildRequest() {
        // Expects the kind 4 layout: an Account in txnRef, a ScopeSet in txnId, strings in
        // response and status, and SignInOptions in responseCode; any other type throws
        // ClassCastException, while nulls pass through.
        return new ClientSettings((Account) txnRef, (ScopeSet) txnId, (String) response, (String) status, (SignInOptions) responseCode);
    }

    /**
     * Expects the kind 2 layout from the four-argument constructor. It copies each field into a
     * kind 1 request, then builds a default-priority context and a timestamped stored event, and
     * passes both to the runtime scheduler's executor.
     */
    public final void send(Event event) {
        TransportCallback callback = new TransportCallback(3);
        TransportInternal transport = (TransportInternal) responseCode;
        IntentResponse request = new IntentResponse(1);
        EventContext transportContext = (EventContext) this.status;
        // Each required field is checked in turn, and a null throws NullPointerException naming it
        // before anything is built or scheduled.
        if (transportContext == null) {
            throw new NullPointerException("Null transportContext");
        }
        request.status = transportContext;
        request.txnRef = event;
        String transportName = (String) this.response;
        if (transportName == null) {
            throw new NullPointerException("Null transportName");
        }
        request.response = transportName;
        TransportCallback transformer = (TransportCallback) this.txnId;
        if (transformer == null) {
            throw new NullPointerException("Null transformer");
        }
        request.txnId = transformer;
        EventEncoding encoding = (EventEncoding) txnRef;
        if (encoding == null) {
            throw new NullPointerException("Null encoding");
        }
        request.responseCode = encoding;
        EventContext requestContext = (EventContext) request.status;
        String requestName = (String) request.response;
        Event requestEvent = (Event) request.txnRef;
        TransportCallback requestTransformer = (TransportCallback) request.txnId;
        EventEncoding requestEncoding = (EventEncoding) request.responseCode;
        // The transport must actually be a TransportRuntime because its clocks and scheduler are
        // read; any other TransportInternal throws ClassCastException.
        TransportRuntime runtime = (TransportRuntime) transport;
        // Priority is always forced to DEFAULT, while the backend name and extras are copied from
        // the given context.
        Priority priority = Priority.DEFAULT;
        EventContextBuilder contextBuilder = EventContext.builder();
        contextBuilder.setBackendName(requestContext.backendName);
        contextBuilder.setPriority(priority);
        contextBuilder.extras = requestContext.extras;
        EventContext prioritizedContext = contextBuilder.build();
        StoredEventBuilder eventBuilder = new StoredEventBuilder(1);
        eventBuilder.autoMetadata = new HashMap<>();
        // Event time comes from the event clock and uptime from the separate uptime clock, both
        // read at send time.
        eventBuilder.eventMillis = runtime.eventClock.now();
        eventBuilder.uptimeMillis = runtime.uptimeClock.now();
        if (requestName == null) {
            throw new NullPointerException("Null transportName");
        }
        eventBuilder.transportName = requestName;
        // The payload is whatever the transformer returns for the event's payload, which must be a
        // byte array, paired with the stored encoding.
        eventBuilder.setEncodedPayload(new EncodedPayload(requestEncoding, (byte[]) requestTransformer.apply(requestEvent.payload)));
        eventBuilder.code = null;
        StoredEvent builtEvent = eventBuilder.build();
        DefaultScheduler scheduler = runtime.scheduler;
        ScheduleTask task = new ScheduleTask(scheduler, prioritizedContext, callback, builtEvent, 0);
        scheduler.executor.execute(task);
    }

    public IntentResponse(EventContext transportContext, EventEncoding encoding, TransportCallback transformer, TransportInternal transport) {
        kind = 2;
        this.status = transportContext;
        // Kind 2 always logs under this fixed transport name.
        response = "FCM_CLIENT_EVENT_LOGGING";
        txnRef = encoding;
        this.txnId = transformer;
        responseCode = transport;
    }

    public IntentResponse(StorageHandler handler) {
        kind = 6;
        // Kind 6 uses only responseCode, to hold the handler.
        responseCode = handler;
    }
}
