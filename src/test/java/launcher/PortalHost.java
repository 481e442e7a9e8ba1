package launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galnolio.guard.InitStatus;
import com.galnolio.guard.RiskSdk;
import com.google.gson.JsonObject;
import com.solvodor.common.config.Config;
import com.solvodor.common.core.activity.CommonBaseActivity;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.Constants;
import com.solvodor.hybrid.HybridActivityJumpUtils;

import org.apache.cordova.update.utils.NTOkHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.AndroidKeyStoreProvider;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device the program runs on under Robolectric: it starts the stub server, installs the
 * device's stand-ins (the Android keystore), points the app at the server, sends the manifest's
 * launcher intent (PortalApplication is created first, as on a device), and then acts as the
 * system does: it brings up each activity the app starts (those in this build; the others are
 * listed in {@link #started}), runs the services it starts, delivers results and permission
 * answers, closes finished screens, and lets the main looper's clock run. A user's steps (click,
 * type, back, allow, draw a gesture, touch the fingerprint sensor) go to the real views, and
 * {@link #screen()} tells what the screen shows.
 * <p>
 * Tests that start the app use it with {@code @LazyApplication(LazyLoad.ON)}, so that the
 * application is created after {@link #start()} has set the device up.
 */
public final class PortalHost {
    public final StubServer server;
    /** The activities on screen, the top one last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();
    /** The intents of activities started that aren't in this build, and of other apps' screens. */
    public final List<Intent> started = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private int toastsSeen;
    private ShadowActivity.IntentForResult permissionRequest;
    private static final String PERMISSION_REQUEST = PackageManager.ACTION_REQUEST_PERMISSIONS;
    /** The manifest's permissions of protection level normal, which installation grants. */
    private static final List<String> NORMAL_PERMISSIONS = Arrays.asList("android.permission.INTERNET",
            "android.permission.USE_FINGERPRINT", "android.permission.WAKE_LOCK", "android.permission.GET_TASKS");
    private final JsonObject codesSeen = new JsonObject();

    private PortalHost(StubServer server) {
        this.server = server;
    }

    /** Sets the device up: the stub server, the keystore, the app's address; no app yet. */
    public static PortalHost start() throws Exception {
        StubServer server = StubServer.start(0);
        Config.setHost(server.url());
        AndroidKeyStoreProvider.install();
        // statics of the app that outlive an earlier run in this class loader
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(RetrofitUtils.class, "networkInterceptor", null);
        ReflectionHelpers.setStaticField(DBManager.class, "manager", null);
        ReflectionHelpers.setStaticField(CommonBaseActivity.class, "startedActivities", 0);
        ReflectionHelpers.setStaticField(CommonBaseActivity.class, "wentToBackground", false);
        ReflectionHelpers.setStaticField(NTOkHttpClient.class, "client", null);
        ReflectionHelpers.setStaticField(NTOkHttpClient.class, "interceptor", null);
        ReflectionHelpers.setStaticField(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        ReflectionHelpers.setStaticField(HybridActivityJumpUtils.class, "lastTime", 0L);
        Constants.SP.SP_FILE_NAME = Constants.SP.COMMON_SP_FILE_NAME;
        CommonUtils.mUserInfo = null;
        RiskSdk.initCount = 0;
        InitStatus.records.clear();
        return new PortalHost(server);
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Gives the device an enrolled fingerprint sensor. */
    public ShadowFingerprintManager fingerprint() {
        ShadowFingerprintManager sensor = Shadow.extract(app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    /**
     * Sends the manifest's launcher intent, as the home screen does; the app starts first, with
     * the normal permissions of its manifest granted (as at installation).
     */
    public Activity launch() throws Exception {
        PackageManager pm = app().getPackageManager();
        for (String name : pm.getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (NORMAL_PERMISSIONS.contains(name)) {
                shadowOf(app()).grantPermissions(name);
            }
        }
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        show(intent);
        settle();
        return top();
    }

    /**
     * From the launcher intent to the account login, as a first start goes: allow the permissions
     * asked for, agree to the privacy policy, pass over the newer version on offer.
     */
    public Activity startToLogin() throws Exception {
        launch();
        if (permissionRequest != null) {
            allow();
        }
        if (find("agree") != null) {
            click("agree");
        }
        if (find("忽略") != null) {
            click("忽略");
        }
        await(() -> find("et_account") != null);
        return top();
    }

    /**
     * The next start of the app: the screens are closed (as when the user leaves them), the
     * preference file's name and the signed-in user are a new process's again, then the launcher
     * intent is sent; what the app saved stays.
     */
    public Activity relaunch() throws Exception {
        closeScreens();
        Constants.SP.SP_FILE_NAME = Constants.SP.COMMON_SP_FILE_NAME;
        CommonUtils.mUserInfo = null;
        return launch();
    }

    /** Closes the app's screens, as the user leaving them. */
    public void closeScreens() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            startIntents.remove(startIntents.size() - 1);
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen already torn down by the app
            }
        }
    }

    /** Types the account and password into the account login and presses login. */
    public void login(String account, String password) {
        type("et_account", account);
        type("et_pwd", password);
        click("btn_login");
    }

    /**
     * The app signed in as the user, through the login screen (and the guide, the first time):
     * what a test of the screens after login starts from; MainActivity comes up (with what the
     * server puts over it, the ad).
     */
    public PortalHost loggedIn(String account, String password) throws Exception {
        startToLogin();
        login(account, password);
        await(() -> top() == null || !(top().getClass().getSimpleName().equals("LoginActivity")));
        if (top() != null && top().getClass().getSimpleName().equals("GuideActivity")) {
            click("btn_start");
        }
        return this;
    }

    /** Opens a screen of the app with this intent, as another screen of it would. */
    public Activity open(Intent intent) {
        show(intent);
        settle();
        return top();
    }

    /** Whether an activity of this simple class name was started that isn't in this build. */
    public boolean startedOutside(String simpleName) {
        for (Intent i : started) {
            if (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + simpleName)) {
                return true;
            }
        }
        return false;
    }

    /** Whether an activity of this simple class name is among the app's screens (maybe under others). */
    public boolean onScreen(String simpleName) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass().getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Closes the app's screens and stops the server. Robolectric ends a test by calling
     * Application.onTerminate, which PortalApplication answers by ending the process (System.exit):
     * here that would end the JVM that runs the tests, and a device never calls it, so the host
     * lets the test end without it.
     */
    public void stop() {
        ReflectionHelpers.setStaticField(RuntimeEnvironment.class, "application", null);
        closeScreens();
        server.stop();
    }

    // ---- the system's side

    @SuppressWarnings("unchecked")
    private void show(Intent intent) {
        Class<? extends Activity> type = null;
        if (PERMISSION_REQUEST.equals(intent.getAction())) {
            askPermissions(intent);
            return;
        }
        if (intent.getComponent() != null) {
            try {
                type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName(), false, PortalHost.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                events.add("started " + intent.getComponent().getShortClassName() + " (not in this build)");
            }
        } else {
            events.add("started " + intent);
        }
        if (type == null) {
            started.add(intent);
            return;
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
        stack.add(c);
        startIntents.add(intent);
        if (!c.create().get().isFinishing()) { // one finished in onCreate only ends, as on a device
            c.start().postCreate(null).resume().visible().topActivityResumed(true);
        }
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    /** The system's permission dialog comes over the screen that asked, until it is answered. */
    private void askPermissions(Intent intent) {
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
        ShadowActivity.IntentForResult asked;
        while ((asked = shadowOf(c.get()).getNextStartedActivityForResult()) != null && !asked.intent.filterEquals(intent)) {
            // other screens started for a result are shown already
        }
        if (asked == null) {
            return;
        }
        c.pause();
        permissionRequest = asked;
        events.add("asks to allow " + String.join(", ",
                intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)).replace("android.permission.", ""));
    }

    /** Brings up what the app started and closes what it finished. */
    private boolean system() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            show(next);
            changed = true;
        }
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            runService(next);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                close(i);
                changed = true;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName(), false, PortalHost.class.getClassLoader());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
            events.add("service " + type.getSimpleName() + " started");
        } catch (ClassNotFoundException | NullPointerException e) {
            events.add("service " + intent + " (not in this build)");
        }
    }

    private void close(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        Intent intent = startIntents.remove(i);
        boolean wasTop = i == stack.size();
        ShadowActivity finished = shadowOf(c.get());
        if (c.get().isResumed()) { // paused once: a screen under another is paused already
            c.pause();
        }
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            try {
                shadowOf(below.get()).receiveResult(intent, finished.getResultCode(), finished.getResultIntent());
            } catch (NullPointerException e) {
                if (!String.valueOf(e.getMessage()).startsWith("No intent matches")) {
                    throw e;
                }
                // started without asking for a result
            }
            below.restart().resume();
        }
        if (!c.get().isDestroyed()) {
            c.stop().destroy();
        }
    }

    /** Runs the main looper until the screen stays the same, then lets its clock run a second. */
    public void settle() {
        quiet();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        quiet();
    }

    private void quiet() {
        long end = System.currentTimeMillis() + 20_000, lastChange = System.currentTimeMillis();
        String last = "";
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = system();
            String now = windows();
            if (changed || !now.equals(last)) {
                last = now;
                lastChange = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastChange > 400 && !now.contains("加载中")) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the main looper until done holds (at most 20 s), bringing up what the app starts. */
    public void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            system();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out; the screen shows:\n" + screen());
        }
    }

    /** Lets the main looper's clock run (timers, delayed closes, countdowns). */
    public void wait(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        quiet();
    }

    // ---- the user's side

    /**
     * Clicks the view with this id (the app's id name), else the one showing this text (or the
     * clickable view around it); a field is tapped (it takes the focus, and its own keyboard
     * opens).
     */
    public void click(String target) {
        View v = find(target);
        if (v == null) {
            throw new IllegalArgumentException("nothing to click: " + target + "\n" + screen());
        }
        if (v instanceof EditText) {
            focus(v);
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        } else {
            // a tap on a text lands on the row or button around it that takes clicks
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            v.performClick();
        }
        settle();
    }

    private void focus(View v) {
        v.requestFocus();
        if (v.getRootView() == top().getWindow().getDecorView()) {
            // Robolectric's activity reports the focus the window system gives it
            shadowOf(top()).setCurrentFocus(v);
        }
    }

    public void type(String id, String text) {
        View v = find(id);
        if (!(v instanceof EditText)) {
            throw new IllegalArgumentException("no field " + id + "\n" + screen());
        }
        focus(v);
        ((EditText) v).setText(text);
        settle();
    }

    /** The back key: closes a dialog that may be cancelled, else goes to the screen. */
    public void back() {
        for (Dialog d : showingDialogs()) {
            d.onBackPressed();
            settle();
            return;
        }
        top().onBackPressed();
        settle();
    }

    /** Answers the system's permission dialog: the user allows all the app asks for. */
    public void allow() {
        answerPermissions(true);
    }

    /** Answers the system's permission dialog: the user denies all the app asks for. */
    public void deny() {
        answerPermissions(false);
    }

    private void answerPermissions(boolean allowed) {
        if (permissionRequest == null) {
            throw new IllegalStateException("no permission asked for\n" + screen());
        }
        String[] names = permissionRequest.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        if (allowed) {
            shadowOf(app()).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent answer = new Intent(PERMISSION_REQUEST)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        int requestCode = permissionRequest.requestCode;
        permissionRequest = null;
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
        shadowOf(c.get()).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, answer);
        c.resume();
        settle();
    }

    /** Draws a gesture (the points' numbers, 1 to 9 row by row) on the gesture pad. */
    public void gesture(String points) {
        View pad = findType(roots(), "GestureDrawline");
        if (pad == null) {
            throw new IllegalStateException("no gesture pad\n" + screen());
        }
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length(); i++) {
            int p = points.charAt(i) - '1';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, (p % 3 + 0.5f) * cell, (p / 3 + 0.5f) * cell, 0));
        }
        int last = points.charAt(points.length() - 1) - '1';
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length(), MotionEvent.ACTION_UP, (last % 3 + 0.5f) * cell, (last / 3 + 0.5f) * cell, 0));
        settle();
    }

    /** Touches the fingerprint sensor with the enrolled finger, or another one. */
    public void finger(boolean enrolled) {
        ShadowFingerprintManager sensor = Shadow.extract(app().getSystemService(FingerprintManager.class));
        if (enrolled) {
            sensor.authenticationSucceeds();
        } else {
            sensor.authenticationFails();
        }
        settle();
    }

    // ---- what the screen shows

    /** The dialogs showing over the top screen (those of screens below are behind it). */
    private List<Dialog> showingDialogs() {
        List<Dialog> list = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !list.contains(d) && activityOf(d.getContext()) == top()) {
                list.add(0, d);
            }
        }
        return list;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The windows' root views, the top one first: dialogs, a popup, the top screen. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog d : showingDialogs()) {
            roots.add(d.getWindow().getDecorView());
        }
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private View find(String target) {
        int id = app().getResources().getIdentifier(target, "id", app().getPackageName());
        for (View root : roots()) {
            View v = id != 0 ? root.findViewById(id) : null;
            if (v == null) {
                v = findText(root, target);
            }
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())
                || text.contentEquals(String.valueOf(v.getContentDescription()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findType(List<View> roots, String simpleName) {
        for (View root : roots) {
            View v = findType(root, simpleName);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View findType(View v, String simpleName) {
        if (v.getClass().getSimpleName().equals(simpleName)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findType(((ViewGroup) v).getChildAt(i), simpleName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts and controls of the windows, the top one first. */
    private String windows() {
        StringBuilder sb = new StringBuilder();
        for (View root : roots()) {
            sb.append(root == (top() == null ? null : top().getWindow().getDecorView())
                    ? "== " + top().getClass().getSimpleName() : "-- over it:").append('\n');
            describe(root, sb);
        }
        if (top() == null) {
            sb.append("== (no screen of the app)\n");
        }
        return sb.toString();
    }

    private void describe(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        String id = "";
        if (v.getId() > 0) {
            try {
                id = " " + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException noName) {
                // an id the app made in code
            }
        }
        String type = v.getClass().getSimpleName();
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            boolean secret = (e.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
            String text = e.getText().toString();
            sb.append("  [").append(type).append(id).append("] \"")
                    .append(secret ? text.replaceAll(".", "•") : text).append('"')
                    .append(text.isEmpty() && e.getHint() != null ? " (" + e.getHint() + ")" : "").append('\n');
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("  ").append(v.isClickable() ? "<" : "").append(type).append(id)
                    .append(v.isClickable() ? ">" : "").append(" \"")
                    .append(((TextView) v).getText().toString().replace('\n', ' ')).append("\"\n");
        } else if ((v instanceof ImageView || !(v instanceof ViewGroup)) && v.getContentDescription() != null) {
            sb.append("  ").append(v.isClickable() ? "<" : "").append(type).append(id)
                    .append(v.isClickable() ? ">" : "").append(" [").append(v.getContentDescription()).append(']')
                    .append(progress(v)).append('\n');
        } else if (type.equals("GestureDrawline")) {
            sb.append("  ").append(type).append(" (nine points, 1 to 9 row by row)\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static String progress(View v) {
        try {
            Method m = v.getClass().getMethod("getProgress");
            return " " + m.invoke(v) + "%";
        } catch (ReflectiveOperationException e) {
            return v instanceof ProgressBar ? " " + ((ProgressBar) v).getProgress() : "";
        }
    }

    /**
     * What the device shows now: the windows, new toasts, activities started that aren't in this
     * build, and the codes the server sent (the SMS and the work chat messages, the picture codes
     * drawn), as the user would read them.
     */
    public String screen() {
        StringBuilder sb = new StringBuilder(windows());
        List<Toast> toasts = shadowOf(app()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            View view = toasts.get(toastsSeen).getView();
            String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
            if (!text.isEmpty()) {
                sb.append("  (toast) ").append(text).append('\n');
            }
        }
        for (String e : events) {
            sb.append("  (system) ").append(e).append('\n');
        }
        events.clear();
        JsonObject portal = server.data("portal");
        for (String kind : new String[]{"smsCodes", "imgCodes"}) {
            for (String key : portal.getAsJsonObject(kind).keySet()) {
                String code = portal.getAsJsonObject(kind).get(key).getAsString();
                if (!code.equals(codesSeen.has(kind + key) ? codesSeen.get(kind + key).getAsString() : null)) {
                    codesSeen.addProperty(kind + key, code);
                    sb.append(kind.equals("smsCodes") ? "  (message to " + key + ") 验证码 " : "  (picture code) ").append(code).append('\n');
                }
            }
        }
        return sb.toString();
    }

    /** The code the server last sent to a phone or a work chat account. */
    public String codeSentTo(String key) {
        return server.data("portal").getAsJsonObject("smsCodes").get(key).getAsString();
    }

    /** The picture code the server drew last. */
    public String pictureCode() {
        String code = null;
        for (String key : server.data("portal").getAsJsonObject("imgCodes").keySet()) {
            code = server.data("portal").getAsJsonObject("imgCodes").get(key).getAsString();
        }
        return code;
    }
}
