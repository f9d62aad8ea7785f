package app.core;

import N.w_2;

import W0.q_2;
import W0.r_2;

import android.accounts.Account;
import android.content.Intent;
import android.os.BaseBundle;

import util.Logger;

import java.io.Serializable;
import java.util.HashMap;

public final class IntentResponse implements r2.f {
    // Selects the role of this instance; 0 is an intent response, other values use the fields for other data.
    public final int kind;
    public Object status;
    public Object response;
    public Object responseCode;
    public Object txnId;
    public Object txnRef;

    public IntentResponse(int kind) {
        this.kind = kind;
        if (kind != 4) {
            return;
        }
        // Only kind 4 gets a preset responseCode; all other kinds start with it null.
        responseCode = w1.a_2.a;
    }

    /**
     * Returns null when the intent or its extras are missing, so callers must check the result.
     */
    public static IntentResponse fromIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            IntentResponse intentResponse = new IntentResponse(0);
            BaseBundle bundle = intent.getExtras();
            intentResponse.response = bundle.getString("response");
            // The extra key is "Status" with a capital S, unlike the other keys.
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
        // Only kind 0 gets the readable form; other kinds reuse the fields for unrelated objects.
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
    public final void a(String status, HashMap details) {
        // Marks this instance as a storage failure: response is fixed and the details map is kept
        // in txnId.
        this.response = "sqlite_error";
        this.status = status;
        this.txnId = details;
    }

    @Override
    public final void b(Serializable result) {
        this.txnRef = result;
    }

    public final l1.c_2 buildRequest() {
        return new l1.c_2((Account) txnRef, (S.c_2) txnId, (String) response, (String) status, (w1.a_2) responseCode);
    }

    /**
     * Expects this instance built by the four-argument constructor: status holds the context,
     * response the name, txnId the transformer, txnRef the encoding, responseCode the transport.
     */
    public final void send(T0.a_2 event) {
        I1.i_2 callback = new I1.i_2(3);
        q_2 transport = (q_2) responseCode;
        // Copies each required field into a kind 1 holder, throwing NullPointerException on the
        // first missing one.
        IntentResponse request = new IntentResponse(1);
        W0.i_2 transportContext = (W0.i_2) this.status;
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
        I1.i_2 transformer = (I1.i_2) this.txnId;
        if (transformer == null) {
            throw new NullPointerException("Null transformer");
        }
        request.txnId = transformer;
        T0.c_2 encoding = (T0.c_2) txnRef;
        if (encoding == null) {
            throw new NullPointerException("Null encoding");
        }
        request.responseCode = encoding;
        if (!"".isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(""));
        }
        W0.i_2 requestContext = (W0.i_2) request.status;
        String requestName = (String) request.response;
        T0.a_2 requestEvent = (T0.a_2) request.txnRef;
        I1.i_2 requestTransformer = (I1.i_2) request.txnId;
        T0.c_2 requestEncoding = (T0.c_2) request.responseCode;
        r_2 runtime = (r_2) transport;
        // The event is always sent at DEFAULT priority, overriding the context's own priority.
        T0.d_2 priority = T0.d_2.DEFAULT;
        I.e_2 contextBuilder = W0.i_2.a();
        contextBuilder.L(requestContext.a);
        contextBuilder.M(priority);
        contextBuilder.c = requestContext.b;
        W0.i_2 prioritizedContext = contextBuilder.m();
        w_2 eventBuilder = new w_2(1);
        eventBuilder.f = new HashMap<>();
        // Timestamps are read from the runtime's two clocks at build time.
        eventBuilder.d = ((e1.c_2) runtime.a).a();
        eventBuilder.e = ((e1.c_2) runtime.b).a();
        if (requestName == null) {
            throw new NullPointerException("Null transportName");
        }
        eventBuilder.a = requestName;
        // The transformer turns the event payload into the bytes stored with the encoding.
        eventBuilder.i(new W0.l_2(requestEncoding, (byte[]) requestTransformer.apply(requestEvent.a)));
        eventBuilder.b = null;
        W0.h_2 builtEvent = eventBuilder.c();
        a1.c_2 scheduler = (a1.c_2) runtime.c;
        a1.a_2 task = new a1.a_2(scheduler, prioritizedContext, callback, builtEvent, 0);
        // Delivery runs asynchronously on the scheduler's executor; send returns before it
        // completes.
        scheduler.b.execute(task);
    }

    public IntentResponse(W0.i_2 transportContext, T0.c_2 encoding, I1.i_2 transformer, q_2 transport) {
        kind = 2;
        this.status = transportContext;
        // The transport name is fixed for every instance built this way.
        response = "FCM_CLIENT_EVENT_LOGGING";
        txnRef = encoding;
        this.txnId = transformer;
        responseCode = transport;
    }

    public IntentResponse(r2.c_2 handler) {
        kind = 6;
        // Only the handler is kept; the other fields stay null.
        responseCode = handler;
    }
}
