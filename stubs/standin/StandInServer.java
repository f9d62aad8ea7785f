package standin;

// Stand-in for the SDK's backend APIs, which can't be had here: a small HTTP server on 127.0.0.1
// for runs and tests. It keeps the events that the ingestion API receives, serves the SDK config
// that it holds, answers the pay call from the request it gets, and refuses (400) a request that
// lacks the SDK headers. Point the SDK at it with the system property Environment.BASE_URL_PROPERTY
// set to baseUrl().

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import network.phonepe.ApiConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StandInServer {

    public static final String INGESTION_PATH = "/apis/pg-ingestion/client/v1/events/batch";

    /** Every event that the ingestion API accepted, in arrival order. */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());

    /** The config that the config API serves; change it before the SDK syncs. */
    public final JSONObject config = new JSONObject();

    private final HttpServer server;

    /** Binds a free port on 127.0.0.1 (port 0) or the given one. */
    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(INGESTION_PATH, exchange -> handle(exchange, true, this::ingest));
        server.createContext(ApiConstants.CONFIG_API_PATH, exchange -> handle(exchange, false, body -> config.toString()));
        server.createContext(ApiConstants.PAY_API_PATH, exchange -> handle(exchange, false, this::pay));
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private interface Api {
        /** The answer's JSON text; a BadRequest or JSONException answers 400. */
        String answer(String body) throws JSONException;
    }

    private static final class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }

    private void handle(HttpExchange exchange, boolean needsAuthorization, Api api) throws IOException {
        int status;
        String answer;
        try {
            checkHeaders(exchange, needsAuthorization);
            answer = api.answer(readBody(exchange.getRequestBody()));
            status = 200;
        } catch (BadRequest | JSONException e) {
            answer = "{\"code\":\"BAD_REQUEST\",\"message\":" + JSONObject.quote(e.getMessage()) + "}";
            status = 400;
        } catch (RuntimeException e) {
            answer = "{\"code\":\"BAD_REQUEST\"}";
            status = 400;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The headers that RequestFactory stamps on every SDK request, and the ingestion's token. */
    private static void checkHeaders(HttpExchange exchange, boolean needsAuthorization) throws BadRequest {
        require(exchange, "Content-Type", "application/json");
        require(exchange, "X-SOURCE", "sdk");
        require(exchange, "X-SOURCE-PLATFORM", "android");
        require(exchange, "X-CHANNEL-ID", null);
        require(exchange, "X-SOURCE-VERSION", null);
        if (needsAuthorization && !exchange.getRequestHeaders().containsKey("Authorization")) {
            throw new BadRequest("missing header Authorization");
        }
    }

    private static void require(HttpExchange exchange, String name, String expected) throws BadRequest {
        String value = exchange.getRequestHeaders().getFirst(name);
        if (value == null || value.isEmpty() || (expected != null && !expected.equals(value))) {
            throw new BadRequest("bad header " + name + ": " + value);
        }
    }

    private String ingest(String body) throws JSONException {
        JSONArray received = new JSONObject(body).getJSONArray("events");
        for (int i = 0; i < received.length(); i++) {
            events.add(received.getJSONObject(i));
        }
        return new JSONObject().put("success", true).put("received", received.length()).toString();
    }

    /**
     * Answers from the request's "paymentMode": UPI_COLLECT -> paymentModeType UPI_COLLECT;
     * UPI_INTENT -> an intentUrl; PAY_PAGE -> a redirectUrl on this server; any other mode -> only
     * its paymentModeType, with no URL. A request without merchantOrderId, amount or paymentMode is
     * a bad request.
     */
    private String pay(String body) throws JSONException {
        JSONObject request = new JSONObject(body);
        String orderId = request.getString("merchantOrderId");
        long amount = request.getLong("amount");
        String mode = request.getString("paymentMode");
        JSONObject answer = new JSONObject().put("merchantOrderId", orderId).put("paymentModeType", mode);
        if ("UPI_INTENT".equals(mode)) {
            answer.put("intentUrl", "upi://pay?tr=" + orderId + "&am=" + amount);
        } else if ("PAY_PAGE".equals(mode)) {
            answer.put("redirectUrl", baseUrl() + "/pay/page/" + orderId);
        }
        return answer.toString();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
