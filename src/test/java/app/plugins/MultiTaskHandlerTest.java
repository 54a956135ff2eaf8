/*
 * Drives MultiTaskHandler through several pairings of a number with a payload under Robolectric
 * and checks what comes out. The checks cover replies to channel callbacks, effects on intents,
 * wake locks and futures, gzip HTTP uploads against a local HttpServer, database upkeep,
 * reflective construction and key-event replies. Most outcomes funnel into the shared replies
 * list, which the tests compare as a whole, so the order of appends matters.
 */
package app.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import results.ResultAdapter;

@RunWith(RobolectricTestRunner.class)
public class MultiTaskHandlerTest {
    /**
     * Collects channel replies and, through server, each uploaded body and api key header, in
     * arrival order.
     */
    final List<Object> replies = new ArrayList<>();

    /**
     * Passes result to a fresh q2.h_2's d and returns it; failing tasks use the exception
     * constructor instead.
     */
    static q2.h_2 done(Object result) {
        q2.h_2 task = new q2.h_2();
        task.d(result);
        return task;
    }

    @Test
    public void messagingTaskResultsReachTheChannel() {
        MultiTaskHandler handler = new MultiTaskHandler(new s4.f_2(), new ResultAdapter(replies::add));
        handler.m(done("token"));
        handler.m(new q2.h_2(new IllegalStateException("offline")));
        handler.m(new q2.h_2((Exception) null));
        // A result arrives wrapped in a one-element list. An exception becomes the channel name,
        // its message and a code/message map, and a null exception gives a null message and the
        // fixed fallback text.
        assertEquals(Arrays.asList(List.of("token"),
                Arrays.asList("firebase_messaging", "offline", Map.of("code", "unknown", "message", "offline")),
                Arrays.asList("firebase_messaging", null, Map.of("code", "unknown", "message", "An unknown error has occurred."))),
                replies);
    }

    @Test
    public void completedTasksFinishTheirIntentBindRequestOrFuture() throws Exception {
        PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        // The held wake lock is stored in the static field so the check below can see whether it
        // was released.
        l3.n0_2.a = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "test:wakeful");
        l3.n0_2.a.acquire();
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(l3.n0_2.WAKEFUL_EXTRA, true);
        new MultiTaskHandler(2, intent).m(done(null));
        // Passes only when the wakeful extra is gone and the lock is no longer held.
        assertFalse(intent.hasExtra(l3.n0_2.WAKEFUL_EXTRA) || l3.n0_2.a.isHeld());

        l3.p0_2 bind = new l3.p0_2();
        new MultiTaskHandler(3, bind).m(done(null));
        assertTrue(bind.b.e());

        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        // A one-hour delay keeps the future pending, so isCancelled can only turn true through the
        // handler.
        ScheduledFuture<?> future = timer.schedule(() -> { }, 1, TimeUnit.HOURS);
        new MultiTaskHandler(4, future).m(done(null));
        assertTrue(future.isCancelled());
        timer.shutdownNow();
    }

    @Test
    public void pigeonRepliesPutTheResultFirstOrTheError() {
        r4.i_2 wrapper = new r4.i_2(0, replies::add);
        wrapper.b.add("tail");
        // The reply is a list with null first and the wrapper's b items after it; the task's
        // "ignored" result does not appear.
        new MultiTaskHandler(10, wrapper).m(done("ignored"));
        r4.g_2 response = new r4.g_2();
        new MultiTaskHandler(11, new r4.i_2(3, replies::add)).m(done(response));
        new MultiTaskHandler(11, new r4.i_2(4, replies::add)).m(done(List.of("a")));
        new MultiTaskHandler(11, new r4.i_2(0, replies::add)).m(new q2.h_2(new IOException("gone")));
        // With 11 the result leads the reply; a failure becomes three strings: the exception's
        // text, its simple class name and "Cause: null".
        assertEquals(Arrays.asList(Arrays.asList(null, "tail"), List.of(response), List.of(List.of("a")),
                List.of("java.io.IOException: gone", "IOException", "Cause: null")), replies);
    }

    HttpServer server(int status, String... headers) throws IOException {
        // Port 0 lets the system choose a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            replies.add(new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), "UTF-8"));
            replies.add(exchange.getRequestHeaders().getFirst("X-Goog-Api-Key"));
            for (int i = 0; i < headers.length; i += 2) exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
            // A length of 0 sends the body chunked, since its size is not known up front.
            exchange.sendResponseHeaders(status, 0);
            try (OutputStream out = exchange.getResponseBody();
                 OutputStream gzip = new GZIPOutputStream(out)) {
                // The wait is a JSON string here, yet the upload is expected to report it as the
                // number 1500.
                gzip.write("{\"nextRequestWaitMillis\":\"1500\"}".getBytes("UTF-8"));
            }
        });
        server.start();
        return server;
    }

    h1.b_2 send(URL url, List<?> events) throws IOException {
        a3.d_2 json = new a3.d_2(new com.google.gson.Gson(), "", true, false);
        MultiTaskHandler backend = new MultiTaskHandler(0, new h1.c_2(new c4.k_2(json), 5000));
        return backend.b(new a2.d_2(url, "key-1", new i1.i_2(events)));
    }

    @Test
    public void logUploadPostsGzipJsonAndReadsTheAnswer() throws Exception {
        HttpServer ok = server(200, "Content-Encoding", "gzip");
        h1.b_2 response = send(new URL("http://127.0.0.1:" + ok.getAddress().getPort() + "/log"), List.of(Map.of("source", 1)));
        ok.stop(0);
        assertEquals(200, response.code);
        assertEquals(1500, response.nextRequestMillis);
        // The body is the events under a logRequest array, and key-1 travels in the X-Goog-Api-Key
        // header.
        assertEquals(List.of("{\"logRequest\":[{\"source\":1}]}", "key-1"), replies);

        HttpServer moved = server(302, "Location", "http://127.0.0.1/next");
        HttpServer missing = server(404);
        response = send(new URL("http://127.0.0.1:" + moved.getAddress().getPort()), List.of());
        // A 302 is reported through redirect with the Location URL, while a 404 comes back as the
        // code itself.
        assertEquals(new URL("http://127.0.0.1/next"), response.redirect);
        assertEquals(404, send(new URL("http://127.0.0.1:" + missing.getAddress().getPort()), List.of()).code);
        moved.stop(0);
        missing.stop(0);
    }

    @Test
    public void logUploadFailuresBecome500And400() throws Exception {
        // Binding port 0 and closing the socket at once leaves a port with no listener, so the
        // connection is refused and the upload is expected to report 500.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertEquals(500, send(new URL("http://127.0.0.1:" + closed), List.of()).code);
        HttpServer ok = server(200);
        // A NaN event, which JSON cannot hold, gives 400 even though the server answers.
        assertEquals(400, send(new URL("http://127.0.0.1:" + ok.getAddress().getPort()), List.of(Double.NaN)).code);
        ok.stop(0);
    }

    @Test
    public void storeUpkeepDropsCountsStampsTheUploadAndReschedulesContexts() {
        q1.g_2 store = new q1.g_2(RuntimeEnvironment.getApplication(), "events.db", () -> 777L);
        SQLiteDatabase db = store.a();
        db.execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?)", new Object[] {"fcm", 1, 5});
        db.execSQL("INSERT INTO transport_contexts (backend_name, priority) VALUES (?, ?), (?, ?)", new Object[] {"cct", 0, "cct", 2});
        // c returns null, and afterwards the dropped-event table is empty and the upload time
        // holds the supplier's 777.
        assertNull(new MultiTaskHandler(6, new p1.k_2(store)).c());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "log_event_dropped"));
        assertEquals(777, DatabaseUtils.longForQuery(db, "SELECT last_metrics_upload_ms FROM global_log_event_state", null));

        a2.d_2 scheduler = new a2.d_2(null, null, null);
        new MultiTaskHandler(5, new l3.d0_2(store, scheduler)).c();
        // The scheduler records each context it is handed; priorities 0 and 2 appear in the order
        // they were inserted.
        assertEquals(List.of(0, 2), scheduler.scheduled.stream().map(context -> context.priority).toList());
    }

    public static class Plain {
        /**
         * The initializer sets 1, so a 0 later shows an instance made without running it.
         */
        public int made = 1;
    }

    public static class Failing {
        public Failing() {
            throw new IllegalStateException("no");
        }
    }

    static class Hidden {
        private Hidden() {}
    }

    @Test
    public void constructionUsesTheConstructorOrAllocates() throws Exception {
        assertEquals(1, ((Plain) new MultiTaskHandler(8, Plain.class.getConstructor()).construct()).made);
        // With 9 and a class, made is 0: neither the constructor nor the field initializer ran.
        assertEquals(0, ((Plain) new MultiTaskHandler(9, Plain.class).construct()).made);
        // Each row gives the number, the target and the start of the expected RuntimeException
        // message.
        Object[][] failures = {{8, Failing.class.getConstructor(), "Failed to invoke constructor"},
                {8, Hidden.class.getDeclaredConstructor(), "Unexpected IllegalAccessException"},
                {9, Class.class, "Unable to create instance of class java.lang.Class"}};
        for (Object[] failure : failures) {
            try {
                new MultiTaskHandler((Integer) failure[0], failure[1]).construct();
                fail();
            } catch (RuntimeException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith((String) failure[2]));
            }
        }
        try {
            new MultiTaskHandler(8, Failing.class.getConstructor()).construct();
            fail();
        } catch (RuntimeException e) {
            // The constructor's own exception is kept as the cause.
            assertEquals("no", e.getCause().getMessage());
        }
    }

    @Test
    public void keyEventRepliesReachTheResponseAndTheFactoryReturnsItsPayload() throws Exception {
        List<Boolean> handled = new ArrayList<>();
        MultiTaskHandler reply = new MultiTaskHandler(0, new MultiTaskHandler(0, (a2.k0_2) handled::add));
        reply.p(new JSONObject("{\"handled\":true}"));
        reply.p(null);
        reply.p(new JSONObject("{}"));
        // A reply gives true only when handled is true; a null reply and an object without the key
        // both give false.
        assertEquals(List.of(true, false, false), handled);
        Object component = new Object();
        // a returns the very object the handler holds, here with a null argument.
        assertSame(component, new MultiTaskHandler(0, component).a(null));
    }
}
