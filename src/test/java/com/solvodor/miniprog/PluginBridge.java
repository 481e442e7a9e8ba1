/*
 * Lets tests speak to a running mini-program's plug-ins the way its page would. open repeats
 * MiniProgramTest's setup, and the constructor gets the bridge secret by sending the "gap_init:"
 * prompt to the web chrome client. exec hands jobs to the PluginManager under fresh callback ids,
 * while take and next read the page's message queue with that secret and decode each message into
 * a Result. Results for other callbacks wait in received until asked for, so jobs can be read back
 * in any order. close undoes open, stopping the container, the SDK and the stub server.
 */
package com.solvodor.miniprog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.solvodor.miniprog.helper.ContainerManagerReset;
import com.solvodor.miniprog.hostFramework.impl.DefaultAppInvoker;
import com.solvodor.miniprog.ui.activity.container.ProgramSingleWindowActivity;
import com.solvodor.miniprog.ui.fragment.RunningFragment;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * A mini-program running in its container against the stub server, reached as its page reaches
 * the plug-ins: the page's bridge is opened as cordova.js opens it ("gap_init:" prompt), a job goes
 * to the container's PluginManager.exec(service, action, callbackId, args), and what comes back
 * is read as the page reads it (the bridge's message queue) and decoded.
 */
public final class PluginBridge {
    /** One result as the page's callback gets it. */
    public static final class Result {
        /**
         * True when the message starts with 'S', false for the error form.
         */
        public final boolean ok;
        /**
         * Taken from the message's second character: '1' means the callback stays registered for
         * further results, as a watch does.
         */
        public final boolean keepCallback;
        public final String callbackId;
        /** The payload: JSON as sent, or "s" + text, "n" + number, "t"/"f", "N". */
        public final String payload;

        Result(boolean ok, boolean keepCallback, String callbackId, String payload) {
            this.ok = ok;
            this.keepCallback = keepCallback;
            this.callbackId = callbackId;
            this.payload = payload;
        }

        /**
         * Only valid for JSON payloads; the prefixed forms such as "s" + text make the JSONObject
         * constructor throw.
         */
        public JSONObject json() throws JSONException {
            return new JSONObject(payload);
        }

        @Override
        public String toString() {
            // Used as the assertion message, so a failure shows the whole result.
            return (ok ? "ok " : "error ") + callbackId + " " + payload;
        }
    }

    public final StubServer server;
    public final ActivityController<ProgramSingleWindowActivity> container;
    public final RunningFragment running;
    private final PluginManager plugins;
    /**
     * The JavaScript interface registered under "_cordovaNative"; each read of the queue through
     * it must pass secret.
     */
    private final ExposedJsApi page;
    private final int secret;
    /**
     * Results already read from the queue but not yet claimed by take.
     */
    private final List<Result> received = new ArrayList<>();
    /**
     * One counter for all services, so callback ids never repeat within one bridge.
     */
    private int nextId;

    /** Starts the stub server, sets the SDK up as the portal does and opens the mini-program. */
    public static PluginBridge open(String appid) throws Exception {
        // Each bridge owns its server, and close stops it.
        StubServer server = StubServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        ContainerManagerReset.reset();
        MiniProgram.init(app);
        MiniProgram.setSDKUrl(server.url() + "miniprogsve/", "http://127.0.0.1/share.jsp?", "http://127.0.0.1/qr?MINIPROGJUMP=MP&");
        MiniProgram.setAppId("com.solvodor.portal");
        MiniProgram.setAppInvoker(new DefaultAppInvoker());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> params = new HashMap<>();
        params.put("business_param", "appid=" + appid);
        MiniProgram.start(host, params);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<ProgramSingleWindowActivity> container =
                Robolectric.buildActivity(ProgramSingleWindowActivity.class, intent).setup();
        // The constructor needs the loaded page, because the bridge objects belong to the web view
        // that waitForRunning waits for.
        return new PluginBridge(server, container, MiniProgramTest.waitForRunning(container.get()));
    }

    private PluginBridge(StubServer server, ActivityController<ProgramSingleWindowActivity> container, RunningFragment running) {
        this.server = server;
        this.container = container;
        this.running = running;
        SystemWebView webView = (SystemWebView) running.getWebView();
        plugins = webView.getCordovaWebView().getPluginManager();
        page = (ExposedJsApi) shadowOf((WebView) webView).getJavascriptInterface("_cordovaNative");
        JsPromptResult answer = new JsPromptResult(result -> { });
        // The chrome client answers the prompt through the JsPromptResult, giving the secret as a
        // decimal string; the no-op receiver is needed only to build the result object.
        shadowOf((WebView) webView).getWebChromeClient().onJsPrompt(webView,
                shadowOf((WebView) webView).getLastLoadedUrl(), "", "gap_init:0", answer);
        // parseInt fails the setup if no number came back.
        secret = Integer.parseInt(answer.getStringResult());
    }

    /** Sends a job; its callback id, for {@link #next}. */
    public String exec(String service, String action, Object... args) {
        // The service name plus the counter: for example, a third job sent after two others to
        // NTCachePlugin gets "NTCachePlugin3".
        String callbackId = service + (++nextId);
        JSONArray json = new JSONArray();
        for (Object arg : args) {
            // put keeps each argument's JSON type, so a JSONObject is sent nested rather than as a
            // quoted string.
            json.put(arg);
        }
        plugins.exec(service, action, callbackId, json.toString());
        return callbackId;
    }

    /** Waits until done holds, the main looper running meanwhile. */
    public static void waitFor(BooleanSupplier done) {
        MiniProgramTest.waitFor(done);
    }

    /** The next result for the callback, waiting for it (the main looper runs meanwhile). */
    public Result next(String callbackId) {
        Result[] found = new Result[1];
        // The one-element array lets the lambda hand the found result out; take runs once per turn
        // of the wait.
        MiniProgramTest.waitFor(() -> (found[0] = take(callbackId)) != null);
        return found[0];
    }

    /** The next result for the callback if one came already, else null. */
    public Result take(String callbackId) {
        try {
            String messages = page.retrieveJsMessages(secret, false);
            // The queue text is a run of "length space message" entries, read until its end or a
            // '*'. For example, "19 S01 NTAppPlugin1 {}" gives space 2, end 3 + 19 = 22, and the
            // message "S01 NTAppPlugin1 {}".
            for (int i = 0; messages != null && i < messages.length() && messages.charAt(i) != '*'; ) {
                int space = messages.indexOf(' ', i);
                int end = space + 1 + Integer.parseInt(messages.substring(i, space));
                String m = messages.substring(space + 1, end);
                // A message is status characters, a space, the callback id, a space, then the
                // payload; idEnd is the second space, so the example gives the id "NTAppPlugin1"
                // and the payload "{}".
                int idEnd = m.indexOf(' ', m.indexOf(' ') + 1);
                received.add(new Result(m.charAt(0) == 'S', m.charAt(1) == '1',
                        m.substring(m.indexOf(' ') + 1, idEnd), m.substring(idEnd + 1)));
                i = end;
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        // Takes the oldest unclaimed result for this id and removes it, so a repeating callback
        // yields its next result on the next call.
        for (Iterator<Result> it = received.iterator(); it.hasNext(); ) {
            Result r = it.next();
            if (r.callbackId.equals(callbackId)) {
                it.remove();
                return r;
            }
        }
        return null;
    }

    /** The job's next result, which must be an error with this code. */
    public void assertError(String code, String callbackId) throws JSONException {
        Result r = next(callbackId);
        assertEquals(r.toString(), false, r.ok);
        assertEquals(r.toString(), code, r.json().getString("code"));
    }

    /** The user allows what the container asked for last: the system's answer to requestPermissions. */
    public void allowPermissions() {
        // The permission request shows as an activity started for result, and its extras name the
        // permissions.
        Intent request = shadowOf(container.get()).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // The grant codes are a fresh int array, all 0, which is
        // PackageManager.PERMISSION_GRANTED, so the container carries on as if the user allowed
        // everything.
        shadowOf(container.get()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
    }

    public void close() {
        // The container is taken through its lifecycle to destroy before the SDK is stopped and
        // the server shut.
        container.pause().stop().destroy();
        MiniProgram.stop();
        server.stop();
    }
}
