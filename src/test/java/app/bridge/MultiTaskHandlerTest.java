/*
 * Exercises MultiTaskHandler, whose work is chosen by the int given with its payload. Kind 4 with
 * a CctBackend posts an HttpRequest through apply. Kinds 5, 6 and 7 act on a SqlEventStorage or
 * UploadRunner through execute. Kind 0 unwraps a CompletedTask in then or invokes a Constructor in
 * construct, and kind 16 makes an instance from a Class. The tests drive a local HttpServer, a
 * Robolectric database and plain objects, and check each result by value, code or exception
 * message.
 */
package app.bridge;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.*;
import java.util.concurrent.CancellationException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.IntentResponse;
import cct.CctBackend;
import cct.HttpRequest;
import cct.HttpResponse;
import encoding.EventEncoding;
import clientmetrics.ClientMetricsReport;
import persistence.EventStoreConfig;
import persistence.SqlEventStorage;
import scheduling.JobScheduling;
import scheduling.UploadRunner;
import tasks.CompletedTask;
import tasks.ExecutionException;
import transportruntime.Clock;
import transportruntime.DefaultScheduler;
import transportruntime.Event;
import transportruntime.EventContext;
import transportruntime.EventContextBuilder;
import transportruntime.Priority;
import transportruntime.TransportCallback;
import transportruntime.TransportRuntime;

@RunWith(RobolectricTestRunner.class)
public class MultiTaskHandlerTest {

    /**
     * Each call makes a fresh handler and backend. The third HttpRequest argument reaches the
     * server as the X-Goog-Api-Key header, as /ok records.
     */
    private static HttpResponse post(String url, Object body) throws Exception {
        return (HttpResponse) new MultiTaskHandler(4, new CctBackend(5000)).apply(new HttpRequest(new URL(url), body, "key-1"));
    }

    @Test
    public void uploadPostsGzipJsonAndReadsTheAnswer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        List<String> received = new ArrayList<>();
        // /ok records the key and the gunzipped body, then answers with a gzip-encoded JSON body,
        // so the client must inflate it to read nextRequestWaitMillis.
        server.createContext("/ok", ex -> {
            received.add(ex.getRequestHeaders().getFirst("X-Goog-Api-Key") + " "
                    + new String(new GZIPInputStream(ex.getRequestBody()).readAllBytes(), UTF_8));
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            // With HttpServer, a length of 0 means a chunked body, so the gzip output's size need
            // not be known in advance.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = new GZIPOutputStream(ex.getResponseBody())) {
                out.write("{\"nextRequestWaitMillis\":\"5000\"}".getBytes(UTF_8));
            }
        });
        // /moved answers 302 with a Location and no body (-1). The asserts below show the client
        // reports the redirect rather than following it.
        server.createContext("/moved", ex -> {
            ex.getResponseHeaders().set("Location", base + "/ok");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.createContext("/fail", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();
        try {
            HttpResponse ok = post(base + "/ok", Collections.singletonMap("events", Arrays.asList(1, 2)));
            assertEquals(200, ok.code);
            assertNull(ok.redirectUrl);
            // The quoted string "5000" in the answer is read as the number 5000.
            assertEquals(5000, ok.nextRequestMillis);
            // The map body was written as JSON, so the server saw exactly this text after the key.
            assertEquals(Collections.singletonList("key-1 {\"events\":[1,2]}"), received);

            HttpResponse moved = post(base + "/moved", new JSONObject());
            assertEquals(302, moved.code);
            assertEquals(new URL(base + "/ok"), moved.redirectUrl);
            assertEquals(500, post(base + "/fail", new JSONObject()).code);
            // A body that is no JSON object or array is refused with 400 and never sent.
            assertEquals(400, post(base + "/ok", new Object()).code);
            // Still one entry: neither the redirect, nor the 500, nor the refused body added
            // anything to /ok's list.
            assertEquals(1, received.size());
        } finally {
            server.stop(0);
        }
        // Once the server is stopped the connection fails, and the handler reports this as code
        // 500 instead of throwing.
        assertEquals(500, post(base + "/ok", new JSONObject()).code);
    }

    @Test
    public void sentEventIsStoredScheduledCleanedUpAndReportedAsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        long[] now = {1000L};
        // now is a one-element array so the lambda clock can be moved forward later. The 60_000
        // config value is the age limit that the cleanup below applies.
        SqlEventStorage store = new SqlEventStorage(app, null, () -> now[0], new EventStoreConfig(60_000L));
        JobScheduling jobs = new JobScheduling(app);
        EventContextBuilder builder = EventContext.builder().setBackendName("cct").setPriority(Priority.DEFAULT);
        // extras is assigned on the builder's field directly, before build.
        builder.extras = new byte[]{1, 2};
        // The DefaultScheduler runs work through Runnable::run, inline on this thread, so the
        // event is already stored when the query below runs.
        new IntentResponse(builder.build(), new EventEncoding("json"), new TransportCallback(0),
                new TransportRuntime(new Clock(0), new Clock(1), new DefaultScheduler(Runnable::run, store, jobs)))
                .send(new Event("{\"n\":1}"));

        long stamp;
        try (Cursor c = store.getDatabase().rawQuery("SELECT transport_name, payload, timestamp_ms FROM events", null)) {
            assertTrue(c.moveToFirst());
            // The row holds the transport name FCM_CLIENT_EVENT_LOGGING, not the backend name cct
            // set on the context.
            assertEquals("FCM_CLIENT_EVENT_LOGGING", c.getString(0));
            assertEquals("{\"n\":1}", new String(c.getBlob(1), UTF_8));
            stamp = c.getLong(2);
        }
        // Events older than now - ttl are deleted; one stamped exactly at the cut-off stays.
        now[0] = stamp + 60_000L;
        // Kind 5 returns the number of rows it deleted: 0 at the exact cut-off, then 1 once the
        // clock is one millisecond past it.
        assertEquals(0, new MultiTaskHandler(5, store).execute());
        now[0]++;
        assertEquals(1, new MultiTaskHandler(5, store).execute());

        // Kind 7 reports the deleted event under MESSAGE_TOO_OLD for its transport. The window
        // runs from 1000, the clock's first value, to the clock's current value.
        ClientMetricsReport report = (ClientMetricsReport) new MultiTaskHandler(7, store).execute();
        assertEquals(Collections.singletonMap("FCM_CLIENT_EVENT_LOGGING",
                Collections.singletonMap(ClientMetricsReport.REASON_MESSAGE_TOO_OLD, 1L)), report.droppedEvents);
        assertEquals(1000L, report.windowStartMs);
        assertEquals(now[0], report.windowEndMs);

        // After kind 6 runs, the next report is empty and its window starts at the current clock
        // value, so the earlier drop is not counted again.
        new MultiTaskHandler(6, new UploadRunner(store)).execute();
        report = (ClientMetricsReport) new MultiTaskHandler(7, store).execute();
        assertTrue(report.droppedEvents.isEmpty());
        assertEquals(now[0], report.windowStartMs);
    }

    /**
     * The failure is set before the result, so a task can carry any mix of result, failure and
     * cancellation for then to interpret.
     */
    private static CompletedTask task(Bundle result, Exception failure) {
        CompletedTask task = new CompletedTask();
        task.exception = failure;
        task.setResult(result);
        return task;
    }

    private static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Expects then to throw, and returns the exception's simple class name and message joined by a
     * colon, e.g. IOException:SERVICE_NOT_AVAILABLE.
     */
    private static String failure(CompletedTask task) {
        MultiTaskHandler handler = new MultiTaskHandler(0, null);
        Exception e = assertThrows(Exception.class, () -> handler.then(task));
        return e.getClass().getSimpleName() + ":" + e.getMessage();
    }

    @Test
    public void tokenResponseAndItsErrors() throws Exception {
        MultiTaskHandler handler = new MultiTaskHandler(0, null);
        // then returns the registration_id value when present; otherwise, as here, it returns the
        // unregistered value "1".
        assertEquals("tok", handler.then(task(bundle("registration_id", "tok"), null)));
        assertEquals("1", handler.then(task(bundle("unregistered", "1"), null)));
        // A null result and an empty Bundle both become SERVICE_NOT_AVAILABLE. The error RST is
        // mapped to INSTANCE_ID_RESET, while TOO_MANY_REGISTRATIONS passes through unchanged.
        assertEquals("IOException:SERVICE_NOT_AVAILABLE", failure(task(null, null)));
        assertEquals("IOException:SERVICE_NOT_AVAILABLE", failure(task(new Bundle(), null)));
        assertEquals("IOException:INSTANCE_ID_RESET", failure(task(bundle("error", "RST"), null)));
        assertEquals("IOException:TOO_MANY_REGISTRATIONS", failure(task(bundle("error", "TOO_MANY_REGISTRATIONS"), null)));
        // An IOException failure is rethrown as is. Any other failure is wrapped in an
        // ExecutionException, whose message is the cause's toString.
        assertEquals("IOException:offline", failure(task(null, new IOException("offline"))));
        assertEquals("ExecutionException:java.lang.IllegalStateException: x", failure(task(null, new IllegalStateException("x"))));
        CompletedTask canceled = task(null, null);
        canceled.canceled = true;
        // A task with canceled set throws CancellationException, and a fresh CompletedTask that
        // was never given a result throws IllegalStateException.
        assertEquals("CancellationException:Task is already canceled.", failure(canceled));
        assertEquals("IllegalStateException:Task is not yet complete", failure(new CompletedTask()));
    }

    /**
     * Sized has no no-arg constructor, so the size of 0 below shows that kind 16 makes an instance
     * without running any constructor.
     */
    public static class Sized {
        final int size;

        Sized(int size) {
            this.size = size;
        }
    }

    public static class Throwing {
        public Throwing() {
            throw new IllegalStateException("boom");
        }
    }

    public abstract static class Shape {
        public Shape() {
        }
    }

    public static class Hidden {
        private Hidden() {
        }
    }

    private static RuntimeException constructFails(int kind, Object payload) {
        return assertThrows(RuntimeException.class, () -> new MultiTaskHandler(kind, payload).construct());
    }

    @Test
    public void constructionWithAndWithoutConstructorAndItsFailures() throws Exception {
        assertEquals(0, ((Sized) new MultiTaskHandler(16, Sized.class).construct()).size);
        // An interface cannot be made that way, and the failure message names the interface.
        assertTrue(constructFails(16, Runnable.class).getMessage().startsWith("Unable to create instance of interface java.lang.Runnable."));

        // Kind 0 invokes the given Constructor with no arguments. The exception thrown inside is
        // kept as the cause, and the message names the constructor.
        RuntimeException e = constructFails(0, Throwing.class.getConstructor());
        assertEquals("Failed to invoke constructor 'app.bridge.MultiTaskHandlerTest$Throwing()' with no args", e.getMessage());
        assertEquals("boom", e.getCause().getMessage());
        // An abstract class's constructor fails with InstantiationException as the cause. A
        // private constructor fails with a message starting "Unexpected IllegalAccessException".
        assertTrue(constructFails(0, Shape.class.getConstructor()).getCause() instanceof InstantiationException);
        assertTrue(constructFails(0, Hidden.class.getDeclaredConstructor()).getMessage().startsWith("Unexpected IllegalAccessException"));
    }
}
