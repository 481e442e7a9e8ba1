package com.solvodor.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solvodor.common.CommonTestSupport;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.models.LightApp;
import com.solvodor.common.models.LoginUserInfo;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.esafejni.SafeUtil;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.update.ResourceDownloadManager;
import org.apache.cordova.update.utils.NTOkHttpClient;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.WeakHashMap;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the hybrid container's pages as the program does and runs plug-in jobs the way a page's
 * script does through Cordova's bridge. No page script runs under Robolectric: {@link #exec}
 * hands the call to the page's PluginManager.exec(service, action, callbackId, args), as the
 * bridge does with a script's cordova.exec, and {@link #answer} reads what the plug-in sends back
 * to the page from the bridge's NativeToJsMessageQueue, in the polling mode in which the page's
 * script pulls its messages.
 * <p>
 * Use: {@code start()} in @Before (a stub server, the user zhangsan signed in),
 * {@code openPage(url)} or {@code open(started(launcher))} for a page, then
 * {@code call(activity, "NTSqlitePlugin", "execSql", sql, "1")} and check the Answer's status and
 * message; {@code closeAll()} and the server's stop() in @After.
 */
public final class HybridTestSupport {

    /** One answer a plug-in sent to the page. */
    public static final class Answer {
        public final String callbackId;
        public final PluginResult.Status status;
        /** Whether the page's callback stays for more answers. */
        public final boolean keepCallback;
        /** A string's text, or a number, boolean or JSON as written; null for none. */
        public final String message;

        Answer(String callbackId, PluginResult.Status status, boolean keepCallback, String message) {
            this.callbackId = callbackId;
            this.status = status;
            this.keepCallback = keepCallback;
            this.message = message;
        }

        public boolean ok() {
            return status == PluginResult.Status.OK || status == PluginResult.Status.NO_RESULT;
        }

        @Override
        public String toString() {
            return status + " " + message;
        }
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private static final Map<NativeToJsMessageQueue, LinkedList<Answer>> received = new WeakHashMap<>();
    private static int nextCallbackId;

    private HybridTestSupport() {
    }

    /** Starts a stub server (CommonTestSupport.start) and signs zhangsan in, as login does. */
    public static StubServer start() throws Exception {
        StubServer server = CommonTestSupport.start();
        Context context = RuntimeEnvironment.getApplication();
        SafeUtil safeUtil = new SafeUtil();
        safeUtil.verify(context);
        Map<String, Object> params = new HashMap<>();
        params.put("userid", Base64.encodeToString(safeUtil.rsaEncryptByPublicKey("account:zhangsan".getBytes()), 0));
        params.put("entry_pwd", Base64.encodeToString(safeUtil.rsaEncryptByPublicKey("Passw0rd!".getBytes()), 0).replace("\n", ""));
        params.put("autologin", "1");
        params.put("saltordersign", CommonUtils.saltordersign("login", params));
        Result<LoginUserInfo> login = CommonTestSupport.api().login(CommonUtils.getRequestBody(params))
                .map(new PretreatmentFunction<LoginUserInfo>() {
                }).blockingFirst();
        CommonUtils.loginBack(login, "login");
        // statics that outlive a test: clients holding an earlier test's context, open managers
        ReflectionHelpers.setStaticField(NTOkHttpClient.class, "client", null);
        ReflectionHelpers.setStaticField(NTOkHttpClient.class, "interceptor", null);
        ReflectionHelpers.setStaticField(ResourceDownloadManager.class, "instance", null);
        ReflectionHelpers.setStaticField(HybridActivityJumpUtils.class, "lastTime", 0L);
        return server;
    }

    /** A plain activity to start pages from, as the portal's screens do. */
    public static Activity launcher() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The intent the activity started last (null when none). */
    public static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Creates and shows the activity an intent names, and lets its web view be built. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        assertNotNull("no activity started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Opens url in HybridWebActivity through HybridActivityJumpUtils, its page loaded (the device reports it). */
    public static HybridWebActivity openPage(String url) throws Exception {
        Activity from = launcher();
        HybridActivityJumpUtils.startWebActivity(from, url, "page");
        return open(started(from));
    }

    /** Hands an intent to an opened activity (onNewIntent), as starting its running window does. */
    public static void newIntent(Activity activity, Intent intent) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                controller.newIntent(intent);
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The light app as the portal's app list keeps it, with the package version the app holds. */
    public static void addLightApp(String id, String zipVersion) {
        DBManager.getInstance().insertOrUpdateLightApp(new LightApp(id, id, "", "", "", 2, "", zipVersion, "", 0, 1, ""));
    }

    /** Opens a light app as the portal does and waits until its page (updated first) loads. */
    public static BaseHybridActivity openLightApp(Activity from, String id, String message) throws Exception {
        HybridActivityJumpUtils.startActivity(from, id, message);
        BaseHybridActivity activity = open(started(from));
        CommonTestSupport.await(() -> String.valueOf(loadedUrl(activity)).startsWith("file:"));
        return activity;
    }

    /** Destroys every activity opened here. */
    public static void closeAll() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
        received.clear();
    }

    /** The web view of the activity's page (the SystemWebView in its layout). */
    public static SystemWebView systemWebView(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    public static CordovaWebView webView(Activity activity) {
        SystemWebView view = systemWebView(activity);
        assertNotNull("no web view", view);
        return view.getCordovaWebView();
    }

    /** The URL the page's web view loaded last. */
    public static String loadedUrl(Activity activity) {
        SystemWebView view = systemWebView(activity);
        return view == null ? null : shadowOf((WebView) view).getLastLoadedUrl();
    }

    /** Calls a plug-in's action with the arguments as the page's script passes them; its callback id. */
    public static String exec(CordovaWebView webView, String service, String action, Object... args) {
        queue(webView).setBridgeMode(0);
        String callbackId = service + (++nextCallbackId);
        webView.getPluginManager().exec(service, action, callbackId, new JSONArray(Arrays.asList(args)).toString());
        return callbackId;
    }

    /** A call as the page's script makes it: on the bridge's own thread, which has its own looper. */
    public static <T> T fromBridge(Supplier<T> call) throws InterruptedException {
        HandlerThread bridge = new HandlerThread("JavaBridge");
        bridge.start();
        List<T> made = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        new Handler(bridge.getLooper()).post(() -> {
            made.add(call.get());
            done.countDown();
        });
        done.await(10, TimeUnit.SECONDS);
        bridge.quitSafely();
        return made.get(0);
    }

    /** The next answer to the callback, waiting for it (the main looper runs) up to ten seconds. */
    public static Answer answer(CordovaWebView webView, String callbackId) throws InterruptedException {
        Answer[] found = new Answer[1];
        CommonTestSupport.await(() -> found[0] != null || (found[0] = poll(webView, callbackId)) != null);
        return found[0];
    }

    /** Whether an answer to the callback has come (taken if so), without waiting. */
    public static Answer poll(CordovaWebView webView, String callbackId) {
        NativeToJsMessageQueue queue = queue(webView);
        LinkedList<Answer> answers = received.computeIfAbsent(queue, q -> new LinkedList<>());
        for (String packed; (packed = queue.popAndEncode(false)) != null; ) {
            answers.addAll(decode(packed));
        }
        for (Answer a : answers) {
            if (a.callbackId.equals(callbackId)) {
                answers.remove(a);
                return a;
            }
        }
        return null;
    }

    /** exec on the activity's page, then its first answer. */
    public static Answer call(Activity activity, String service, String action, Object... args) throws InterruptedException {
        CordovaWebView webView = webView(activity);
        return answer(webView, exec(webView, service, action, args));
    }

    private static NativeToJsMessageQueue queue(CordovaWebView webView) {
        return ReflectionHelpers.getField(webView, "nativeToJsMessageQueue");
    }

    /** The queue's packed messages: "LEN (S|F)KEEPSTATUS CALLBACKID PAYLOAD" each. */
    private static List<Answer> decode(String packed) {
        List<Answer> answers = new ArrayList<>();
        int i = 0;
        while (i < packed.length() && packed.charAt(i) != '*') {
            int space = packed.indexOf(' ', i);
            int len = Integer.parseInt(packed.substring(i, space));
            String m = packed.substring(space + 1, space + 1 + len);
            i = space + 1 + len;
            if (m.charAt(0) == 'J') {
                continue;
            }
            int s1 = m.indexOf(' '), s2 = m.indexOf(' ', s1 + 1);
            PluginResult.Status status = PluginResult.Status.values()[Integer.parseInt(m.substring(2, s1))];
            String payload = m.substring(s2 + 1);
            char type = payload.charAt(0);
            String message = type == 'N' ? null : type == 's' || type == 'n' ? payload.substring(1)
                    : type == 't' ? "true" : type == 'f' ? "false" : payload;
            answers.add(new Answer(m.substring(s1 + 1, s2), status, m.charAt(1) == '1', message));
        }
        return answers;
    }

    private static SystemWebView find(View view) {
        if (view instanceof SystemWebView) {
            return (SystemWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SystemWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
