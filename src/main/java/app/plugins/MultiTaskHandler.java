/*
 * One class bundles several unrelated callbacks: the kind fixed at construction picks the branch
 * that c(), construct() and m() run, and payload holds the object that branch casts and works on.
 * b() posts a gzip-compressed JSON body over HTTP and turns the reply into a status code, an
 * optional redirect URL and a next-request delay. onMethodCall serves four method-channel calls
 * against an Activity payload: opening install settings, giving the update directory, reporting
 * install permission, and launching install of a checked APK. p() reads a boolean flag from a JSON
 * reply and passes it to the payload's own payload. Each method casts payload to its own type, so
 * a handler must be built with the payload type its caller expects, or the cast throws
 * ClassCastException.
 */
package app.plugins;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.schedulewidget.ApkInstaller;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.internal.reflect.ReflectionHelper;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;

import l3.n0_2;
import l3.p0_2;

import org.json.JSONException;
import org.json.JSONObject;

import methodchannel.MethodCall;
import methodchannel.MethodCallHandler;
import methodchannel.MethodResult;

import objects.ObjectUtils;

import results.ResultAdapter;

/**
 * Shared callback that runs one of several tasks, selected by {@code kind}.
 */
public final class MultiTaskHandler implements q2.c_2, m4.c_2, r1.b_2, ObjectConstructor, u2.c_2, MethodCallHandler {
    /**
     * Chooses the branch in c() (6, else default), construct() (8, else default) and m() (2, 3, 4,
     * 10, 11, else default); b(), onMethodCall() and p() never read it.
     */
    public final int kind;
    /**
     * Untyped target of every method; each branch casts it to the type it needs.
     */
    public final Object payload;

    /**
     * Kind 13 appears in no switch, so m() takes its default branch and reports the task outcome
     * through channelResult.
     */
    public MultiTaskHandler(s4.f_2 plugin, ResultAdapter channelResult) {
        this.kind = 13;
        this.payload = channelResult;
    }

    /**
     * Returns the stored payload as is and ignores the argument.
     */
    @Override
    public Object a(a2.e_2 requestPayload) {
        return this.payload;
    }

    /**
     * Sends request.i, serialized as JSON and gzip-compressed, by POST to the URL in request.g_3,
     * and returns a status, an optional redirect URL and a delay that is nonzero only when a 200
     * body is parsed.
     */
    public h1.b_2 b(a2.d_2 request) throws IOException {
        h1.c_2 context = (h1.c_2) this.payload;
        URL url = (URL) request.g_3;
        String tag = a.a_2.z("CctTransportBackend");
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connect timeout is a fixed 30000 ms; the read timeout comes from the context's g
        // field.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(context.g);
        connection.setDoOutput(true);
        // Redirects are not followed, so a 301, 302 or 307 comes back to this method and its
        // Location is handed to the caller.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String key = (String) request.h;
        // The key header is sent only when the request carries a non-null key.
        if (key != null) {
            connection.setRequestProperty("X-Goog-Api-Key", key);
        }
        // The streams close in reverse order, so the gzip stream writes its trailer before the
        // connection's output stream closes, and the whole body is sent before getResponseCode()
        // is read.
        try (OutputStream outputStream = connection.getOutputStream();
             OutputStream wrappedStream = new GZIPOutputStream(outputStream)) {
            c4.k_2 textEncoder = context.a_3;
            i1.i_2 logEvent = (i1.i_2) request.i;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(wrappedStream));
            a3.d_2 jsonSettings = (a3.d_2) textEncoder.g;
            a3.e_2 serializer = new a3.e_2(writer, jsonSettings.a, jsonSettings.b, jsonSettings.c, jsonSettings.d);
            serializer.f(logEvent);
            // Ending the serializer and flushing here moves buffered text into the gzip stream
            // before try-with-resources closes it; text still held in a buffer at close would be
            // lost.
            serializer.h();
            serializer.b.flush();
        } catch (ConnectException | UnknownHostException e) {
            a.a_2.q("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new h1.b_2(500, null, 0L);
        } catch (y2.b_2 | IOException e) {
            a.a_2.q("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new h1.b_2(400, null, 0L);
        }
        int responseCode = connection.getResponseCode();
        String statusTag = a.a_2.z("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        a.a_2.l("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        a.a_2.l("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        // Any code but 301, 302 and 307 is handled here; for example a 503 returns (503, null, 0)
        // without reading the body.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return new h1.b_2(responseCode, null, 0L);
            }
            // The body is decompressed only when the server labels it gzip; otherwise the raw
            // stream is read.
            try (InputStream inputStream = connection.getInputStream();
                 InputStream inputStream2 = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                         ? new GZIPInputStream(inputStream) : inputStream) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream2));
                // The next-request delay in milliseconds is parsed from the response body.
                long nextRequestMillis = i1.m_2.a(reader).a;
                return new h1.b_2(responseCode, null, nextRequestMillis);
            }
        }
        // Redirect case: the Location header becomes the URL in the result, with a zero delay.
        String headerField = connection.getHeaderField("Location");
        return new h1.b_2(responseCode, new URL(headerField), 0L);
    }

    @Override
    public Object c() {
        switch (this.kind) {
            case 6: {
                p1.k_2 uploader = (p1.k_2) this.payload;
                q1.g_2 eventStore = uploader.i;
                SQLiteDatabase database = eventStore.a();
                // Both statements run in one transaction: endTransaction() in finally commits only
                // if setTransactionSuccessful() was reached, so an exception rolls back the delete
                // and the timestamp update together.
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The timestamp from eventStore.g.e() is joined into the SQL text as a number.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.g.e())
                            .execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
            default: {
                // Default kind: queries the store for contexts and calls N(context, 1, false) on
                // each in the order the store returns them.
                l3.d0_2 initializer = (l3.d0_2) this.payload;
                Iterable<j1.i_2> contexts = (Iterable<j1.i_2>) ((q1.g_2) initializer.g).c(new p3.h_2(1));
                for (j1.i_2 context : contexts) {
                    ((a2.d_2) initializer.h).N(context, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public Object construct() {
        switch (this.kind) {
            case 8: {
                Constructor<?> constructor = (Constructor) this.payload;
                try {
                    // A null argument array is treated by reflection as zero arguments, which
                    // matches the no-args constructor this branch is built with.
                    return constructor.newInstance(null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor)
                            + "' with no args", e);
                } catch (InvocationTargetException e2) {
                    // The constructor's own exception is taken from getCause() so the
                    // RuntimeException carries the real failure, not the reflective wrapper.
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor)
                            + "' with no args", e2.getCause());
                } catch (IllegalAccessException e3) {
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.12.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                            e3);
                }
            }
            default: {
                Class<?> type = (Class) this.payload;
                try {
                    // Default kind: Gson's UnsafeAllocator creates the object without running any
                    // constructor, so its fields start at default values; any failure is wrapped
                    // with a hint on how to register a creator.
                    return UnsafeAllocator.INSTANCE.newInstance(type);
                } catch (Exception e4) {
                    throw new RuntimeException("Unable to create instance of " + type
                            + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                            e4);
                }
            }
        }
    }

    @Override
    public void m(q2.h_2 result) {
        switch (this.kind) {
            case 2: {
                Intent intent = (Intent) this.payload;
                // Kind 2: the task result is ignored and the stored Intent is passed on.
                n0_2.c(intent);
                return;
            }
            case 3: {
                p0_2 bindRequest = (p0_2) this.payload;
                // Kind 3: completes bindRequest.b with null whatever the task outcome.
                bindRequest.b.d(null);
                return;
            }
            case 4: {
                ScheduledFuture future = (ScheduledFuture) this.payload;
                // Kind 4: cancel(false) stops the scheduled task if it has not started but does
                // not interrupt a running one.
                future.cancel(false);
                return;
            }
            case 10: {
                r4.i_2 wrapper = (r4.i_2) this.payload;
                // Kind 10: on success null is inserted at index 0 of wrapper.b and the list goes
                // to wrapper.c.p; for example [x] becomes [null, x]. On failure the throwable goes
                // to wrapper.a().
                if (result.e()) {
                    switch (wrapper.a_3) {
                        case 0: {
                            ArrayList resultList = wrapper.b;
                            resultList.add(0, null);
                            wrapper.c.p(resultList);
                            break;
                        }
                        case 1: {
                            ArrayList resultList2 = wrapper.b;
                            resultList2.add(0, null);
                            wrapper.c.p(resultList2);
                            break;
                        }
                        default: {
                            ArrayList resultList3 = wrapper.b;
                            resultList3.add(0, null);
                            wrapper.c.p(resultList3);
                            break;
                        }
                    }
                } else {
                    wrapper.a(result.b());
                }
                return;
            }
            case 11: {
                r4.i_2 resultWrapper = (r4.i_2) this.payload;
                // Kind 11: wrapper.a_3 decides how the task output is cast (3 to r4.g_2, 4 to
                // List, any other value to r4.f_2) before it is put at index 0; output of another
                // type throws ClassCastException.
                if (result.e()) {
                    Object output = result.c();
                    switch (resultWrapper.a_3) {
                        case 3: {
                            r4.g_2 status = (r4.g_2) output;
                            ArrayList resultList4 = resultWrapper.b;
                            resultList4.add(0, status);
                            resultWrapper.c.p(resultList4);
                            break;
                        }
                        case 4: {
                            List statuses = (List) output;
                            ArrayList resultList5 = resultWrapper.b;
                            resultList5.add(0, statuses);
                            resultWrapper.c.p(resultList5);
                            break;
                        }
                        default: {
                            r4.f_2 status2 = (r4.f_2) output;
                            ArrayList resultList6 = resultWrapper.b;
                            resultList6.add(0, status2);
                            resultWrapper.c.p(resultList6);
                            break;
                        }
                    }
                } else {
                    resultWrapper.a(result.b());
                }
                return;
            }
            default: {
                // Default kind, including 13: success passes the raw task value on; failure
                // reports a fixed error code, the throwable's message (null when there is no
                // throwable), and a details map with code "unknown" and a fixed fallback message.
                ResultAdapter channelResult = (ResultAdapter) this.payload;
                if (result.e()) {
                    channelResult.success(result.c());
                } else {
                    Throwable exception = result.b();
                    String message = exception != null ? exception.getMessage() : null;
                    HashMap map3 = new HashMap<>();
                    map3.put("code", "unknown");
                    if (exception != null) {
                        map3.put("message", exception.getMessage());
                    } else {
                        map3.put("message", "An unknown error has occurred.");
                    }
                    channelResult.error("firebase_messaging", message, map3);
                }
                return;
            }
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) throws IOException {
        // Each call works against this Activity: its package name, cache directory and
        // startActivity.
        Activity activity = (Activity) this.payload;
        // The switch on hashCode is only a fast path. Each case still checks equals, so a
        // colliding name falls through to notImplemented().
        switch (call.method.hashCode()) {
            case -1703055564:
                if (call.method.equals("openInstallSettings")) {
                    Uri packageUri = Uri.parse("package:" + activity.getPackageName());
                    // From API 26 the per-app unknown-sources screen is tried first, and before
                    // that the security screen; the general settings screen is the second choice.
                    Intent[] intents = {Build.VERSION.SDK_INT >= 26
                            ? new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageUri)
                            : new Intent("android.settings.SECURITY_SETTINGS"),
                            new Intent("android.settings.SETTINGS")
                    };
                    List mappedIntents = ArraysKt.asList(intents);
                    if (mappedIntents.isEmpty()) {
                        result.error("NO_SETTINGS",
                                "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043e\u0442\u043a\u0440\u044b\u0442\u044c \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438",
                                null);
                        return;
                    }
                    // Try each settings screen in turn until one opens.
                    Iterator mappedIntentIterator = mappedIntents.iterator();
                    while (mappedIntentIterator.hasNext()) {
                        Intent intent = (Intent) mappedIntentIterator.next();
                        Object attempt;
                        // Any Throwable from startActivity counts as a failed attempt and the loop
                        // goes on; the first screen that opens answers success(null), and
                        // NO_SETTINGS is sent only after every intent has failed.
                        try {
                            activity.startActivity(intent);
                            attempt = Unit.INSTANCE;
                        } catch (Throwable e) {
                            attempt = ResultKt.createFailure(e);
                        }
                        if (!(attempt instanceof Result.Failure)) {
                            result.success(null);
                            return;
                        }
                    }
                    result.error("NO_SETTINGS",
                            "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043e\u0442\u043a\u0440\u044b\u0442\u044c \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438",
                            null);
                    return;
                }
                break;
            case -1211164955:
                if (call.method.equals("downloadDir")) {
                    // The result of mkdirs() is not checked; the path is returned whether the
                    // directory was just made or already existed.
                    File base = new File(activity.getCacheDir(), "updates");
                    base.mkdirs();
                    result.success(base.getAbsolutePath());
                    return;
                }
                break;
            case 553440171:
                if (call.method.equals("canInstall")) {
                    // Replies with the result of the same permission check that install runs
                    // before opening the installer.
                    result.success(ApkInstaller.canInstallPackages(activity));
                    return;
                }
                break;
            case 1957569947:
                if (call.method.equals("install")) {
                    // A missing path argument leaves validated null, so the call is answered with
                    // BAD_FILE.
                    String path = (String) call.argument("path");
                    File validated = null;
                    if (path != null) {
                        File base2 = new File(activity.getCacheDir(), "updates");
                        base2.mkdirs();
                        // Both paths are made canonical, which resolves ".." and symbolic links;
                        // for example cacheDir/updates/../x.apk becomes cacheDir/x.apk, whose
                        // parent is not the updates directory, so it is rejected.
                        // getCanonicalFile() may throw IOException, which leaves this method.
                        File canonicalBase = base2.getCanonicalFile();
                        File candidate = new File(path).getCanonicalFile();
                        // Only accept an existing .apk placed directly in the updates directory.
                        if (ObjectUtils.equal(candidate.getParentFile(), canonicalBase)) {
                            String name = candidate.getName();
                            // The parent must equal the updates directory exactly, so files in its
                            // subdirectories are rejected, as are names without the .apk suffix
                            // and paths that are not regular files.
                            if (name.endsWith(".apk") && candidate.isFile()) {
                                validated = candidate;
                            }
                        }
                    }
                    if (validated == null) {
                        result.error("BAD_FILE",
                                "\u0424\u0430\u0439\u043b \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d",
                                null);
                        return;
                    } else if (!ApkInstaller.canInstallPackages(activity)) {
                        result.error("NO_PERMISSION",
                                "\u041d\u0435\u0442 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u044f \u043d\u0430 \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u0443",
                                null);
                        return;
                    } else {
                        try {
                            ApkInstaller.viewApk(activity, validated);
                            result.success(null);
                            return;
                        } catch (ActivityNotFoundException unused) {
                            result.error("NO_INSTALLER",
                                    "\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0449\u0438\u043a \u043f\u0430\u043a\u0435\u0442\u043e\u0432 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d",
                                    null);
                            return;
                        } catch (IllegalArgumentException unused2) {
                            result.error("BAD_FILE",
                                    "\u0424\u0430\u0439\u043b \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d",
                                    null);
                            return;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Reached when no case returned: unknown method names and any case whose name check
        // failed.
        result.notImplemented();
    }

    @Override
    public void p(Object reply) {
        // The payload is another handler whose own payload is a2.k0_2; that object gets the flag.
        MultiTaskHandler keyEventHandler = (MultiTaskHandler) this.payload;
        boolean handled = false;
        // handled stays false when the reply is null or when getBoolean throws because "handled"
        // is missing or not a boolean; a reply that is not a JSONObject fails the cast, which is
        // not caught.
        if (reply != null) {
            try {
                handled = ((JSONObject) reply).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((a2.k0_2) keyEventHandler.payload).a(handled);
    }

    /**
     * General constructor: the caller must pair kind with a payload of the type that kind's branch
     * casts to.
     */
    public MultiTaskHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }
}
