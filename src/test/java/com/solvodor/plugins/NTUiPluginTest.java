/*
 * Calls NTUiPlugin from a forum page on the stub server and follows each action to what it shows
 * and what it answers. The actions cover meeting and live screens, fingerprint or SMS verification
 * for a risky operation, the overlay mark, the loading dialog, status-bar style and bar heights,
 * going back to the host, opening light apps and URLs, and the witness and ID-card cameras.
 * Actions answered later are run with exec, whose callback id is read with answer or poll; call
 * returns its answer directly. Dialogs are found in ShadowDialog's shown list, and SMS codes are
 * read from the stub server's portal data. Camera results are handed back to the page with
 * receiveResult.
 */
package com.solvodor.plugins;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hc.myvideo.ui.XYLoginActivity;
import com.solvodor.common.CommonTestSupport;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.hybrid.HybridActivityJumpUtils;
import com.solvodor.hybrid.HybridTestSupport;
import com.solvodor.hybrid.HybridWebActivity;
import com.solvodor.hybrid.R;
import com.solvodor.plugins.camera.SociCameraActivity;
import com.solvodor.plugins.camera.WUHANCameraActivity3;
import com.solvodor.plugins.dialog.FingerprintDialog;
import com.solvodor.plugins.dialog.FingerprintFailDialog;
import com.solvodor.plugins.dialog.MessageDialog;
import com.solvodor.plugins.dialog.SMSDialog;
import com.solvodor.plugins.live.LiveActivity;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import stubserver.StubServer;

import static com.solvodor.hybrid.HybridTestSupport.answer;
import static com.solvodor.hybrid.HybridTestSupport.call;
import static com.solvodor.hybrid.HybridTestSupport.exec;
import static com.solvodor.hybrid.HybridTestSupport.open;
import static com.solvodor.hybrid.HybridTestSupport.poll;
import static com.solvodor.hybrid.HybridTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a light app asks of NTUiPlugin from an open page, and what the page is answered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NTUiPluginTest {
    private static final String UI = "NTUiPlugin";
    private StubServer server;
    private HybridWebActivity page;
    private CordovaWebView webView;

    @Before
    public void setUp() throws Exception {
        server = HybridTestSupport.start();
        page = HybridTestSupport.openPage(server.url() + "lightapp1/forum/index.html");
        webView = HybridTestSupport.webView(page);
    }

    @After
    public void tearDown() {
        HybridTestSupport.closeAll();
        server.stop();
    }

    @Test
    public void xyMeetingOpensTheMeetingEntryAndXylinkNemoTheLiveScreen() throws Exception {
        exec(webView, UI, "xyMeeting");
        // Activities started for a result are read from the shadow with their request codes: 2526
        // for the meeting entry and 1231 for the live screen.
        ShadowActivity.IntentForResult meeting = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(XYLoginActivity.class.getName(), meeting.intent.getComponent().getClassName());
        assertEquals(2526, meeting.requestCode);
        // Opening the meeting intent shows the meeting-number field, which proves the intent
        // reaches a working screen.
        assertNotNull(open(meeting.intent).findViewById(com.hc.myvideo.R.id.et_meeting_number));

        exec(webView, UI, "xylinkNemo");
        ShadowActivity.IntentForResult live = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1231, live.requestCode);
        assertFalse(((LiveActivity) open(live.intent)).isFinishing());
    }

    @Test
    public void aMatchingFingerprintAnswersThePage() throws Exception {
        // The shadow fingerprint manager reports hardware with one enrolled fingerprint, so
        // verification starts with the fingerprint dialog.
        ShadowFingerprintManager sensor = sensor();
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        String id = exec(webView, UI, "riskOperationVerify", "tpl", "model");
        FingerprintDialog dialog = showing(FingerprintDialog.class);
        // The message view stays invisible until a fingerprint fails to match.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.tv_message).getVisibility());

        sensor.authenticationFails();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_message).getVisibility());
        // A match closes the dialog, shows a toast and answers the page's callback with success.
        sensor.authenticationSucceeds();
        assertFalse(dialog.isShowing());
        assertEquals("验证通过", ShadowToast.getTextOfLatestToast());
        assertTrue(answer(webView, id).ok());
    }

    @Test
    public void afterFailedFingerprintsTheSmsCodeFromTheServerAnswersThePage() throws Exception {
        ShadowFingerprintManager sensor = sensor();
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        String id = exec(webView, UI, "riskOperationVerify", "tpl", "model");
        // Three failures close the fingerprint dialog and show FingerprintFailDialog, whose SMS
        // button opens the code dialog.
        for (int i = 0; i < 3; i++) {
            sensor.authenticationFails();
        }
        assertFalse(showing(FingerprintDialog.class).isShowing());
        showing(FingerprintFailDialog.class).findViewById(R.id.btn_sms).performClick();

        SMSDialog sms = showing(SMSDialog.class);
        assertEquals("指纹模块启动失败\n已向账号\"zhangsan\"发送验证码\n请查看信息并输入验证码", text(sms, R.id.tv_title));
        // sentCode waits until the stub server has recorded a code for that account.
        String code = sentCode("zhangsan");
        // wrong returns six digits that always differ from the real code.
        type(sms, wrong(code));
        sms.findViewById(R.id.btn_ok).performClick();
        // A wrong code closes the SMS dialog and shows MessageDialog. poll gives null because the
        // page has had no answer yet.
        MessageDialog message = await(MessageDialog.class);
        assertEquals("验证码错误或已失效", text(message, R.id.tv_message));
        assertFalse(sms.isShowing());
        assertNull(poll(webView, id));

        message.findViewById(R.id.btn_ok).performClick();
        // Dismissing the message reopens the SMS dialog with its code cleared, so the right code
        // can be typed again.
        assertTrue(sms.isShowing());
        assertEquals("", sms.getVerifyCode());
        type(sms, code);
        sms.findViewById(R.id.btn_ok).performClick();
        assertTrue(answer(webView, id).ok());
        assertFalse(sms.isShowing());
    }

    @Test
    public void withoutAFingerprintTheCodeGoesStraightToTheUsersPhone() throws Exception {
        // The employee flag on the shared user info is turned off and no fingerprint is set on the
        // shadow. Verification therefore starts at the SMS dialog, and the code goes to the phone
        // number, shown masked in the title.
        CommonUtils.mUserInfo.setEmployee(false);
        String id = exec(webView, UI, "riskOperationVerify", "tpl", "model");
        assertNull(showing(FingerprintDialog.class));
        SMSDialog sms = showing(SMSDialog.class);
        assertEquals("指纹模块启动失败\n已向\"138****0001\"发送验证码短信\n请查看信息并输入验证码", text(sms, R.id.tv_title));
        type(sms, sentCode("13800000001"));
        sms.findViewById(R.id.btn_ok).performClick();
        assertTrue(answer(webView, id).ok());
        assertEquals("验证通过", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void markLoadingStatusBarAndBackActOnThePage() throws Exception {
        ShadowWindowManagerImpl windows = Shadow.extract(page.getWindowManager());
        // The views already present are counted first, because the page's window may have some
        // before any mark is added.
        int before = windows.getViews().size();
        assertTrue(call(page, UI, "addMark").ok());
        // A second addMark adds nothing more: the count rises by one only, and the added view is
        // an ImageView.
        assertTrue(call(page, UI, "addMark").ok());
        assertEquals(before + 1, windows.getViews().size());
        assertTrue(windows.getViews().get(before) instanceof ImageView);
        assertTrue(call(page, UI, "removeMark").ok());
        assertEquals(before, windows.getViews().size());
        // removeMark with no mark left still answers ok.
        assertTrue(call(page, UI, "removeMark").ok());

        exec(webView, UI, "beginLoaded");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        // onLoaded dismisses the same ProgressDialog that beginLoaded showed.
        exec(webView, UI, "onLoaded");
        assertFalse(loading.isShowing());

        exec(webView, UI, "makeStatusBarBlack");
        // makeStatusBarBlack sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, and makeStatusBarLight clears
        // it.
        assertTrue((page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        exec(webView, UI, "makeStatusBarLight");
        assertEquals(0, page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The expected height is the platform's status_bar_height dimension, looked up by name in
        // the android package.
        int statusBar = page.getResources().getDimensionPixelSize(page.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals("" + statusBar, call(page, UI, "getStatusBarHeight").message);
        JSONObject bars = new JSONObject(call(page, UI, "iPhoneXInfo").message);
        float density = page.getResources().getDisplayMetrics().density;
        assertEquals("" + statusBar, bars.getString("STATUS_BAR_HEIGHT"));
        // The dp values are converted to pixels with rounding. At density 2.75, 56 dp gives
        // (int)(154 + 0.5) = 154 and 50 dp gives (int)(137.5 + 0.5) = 138.
        assertEquals("" + (int) (56 * density + 0.5f), bars.getString("NAVIGATION_BAR_HEIGHT"));
        assertEquals("" + (int) (50 * density + 0.5f), bars.getString("TAB_BAR_HEIGHT"));

        // The static voice type is set to "1" first so that the test can show backToEmm clearing
        // it while finishing the page.
        CommonUtils.IVAVoiceType = "1";
        exec(webView, UI, "backToEmm");
        assertTrue(page.isFinishing());
        assertEquals("", CommonUtils.IVAVoiceType);
    }

    @Test
    public void openLightAppAndOpenWebUrlStartTheContainer() throws Exception {
        // the same light app opened less than a second ago (by an earlier test) is taken for a double tap
        ReflectionHelpers.setStaticField(HybridActivityJumpUtils.class, "lastTime", 0L);
        exec(webView, UI, "openLightApp", "la-forum");
        // The light-app id travels as the lightAppId extra of the started intent.
        assertEquals("la-forum", started(page).getStringExtra("lightAppId"));
        exec(webView, UI, "openWebUrl", "http://127.0.0.1:9/news.html");
        Intent web = started(page);
        assertEquals(HybridWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/news.html", web.getStringExtra("url"));
    }

    @Test
    public void theWitnessCameraAnswersWithThePhoto() throws Exception {
        String id = exec(webView, UI, "openCameraWitness");
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        // The witness camera starts with request code 121. Capturing finishes it and puts the
        // photo's file path in the bm extra.
        assertEquals(121, camera.requestCode);
        Activity screen = open(camera.intent);
        assertTrue(screen instanceof SociCameraActivity);
        screen.findViewById(R.id.btn_capture).performClick();
        assertTrue(screen.isFinishing());
        String path = shadowOf(screen).getResultIntent().getStringExtra("bm");
        assertTrue(new File(path).isFile());

        // Robolectric does not route the result back to the page by itself, so it is handed over
        // with the camera's intent, result code and data.
        shadowOf(page).receiveResult(camera.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        HybridTestSupport.Answer photo = answer(webView, id);
        assertTrue(photo.ok());
        // The page receives the whole file as Base64 with no line breaks.
        assertEquals(android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(new File(path).toPath()), android.util.Base64.NO_WRAP), photo.message);
    }

    @Test
    public void theIdCardCameraAnswersWithThePhotoAndItsWatermarkedCopy() throws Exception {
        // All four permissions are granted first so that the camera starts instead of the
        // permission request seen in the last test.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The "50" argument arrives at the camera as a string width extra and comes back as the
        // width and height in the answer.
        String id = exec(webView, UI, "wuhanNeedIDCardTest", "50");
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1232, camera.requestCode);
        assertEquals("50", camera.intent.getStringExtra("width"));
        Activity screen = open(camera.intent);
        assertTrue(screen instanceof WUHANCameraActivity3);
        screen.findViewById(R.id.btn_capture).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        String path = result.getStringExtra("bm");
        // The watermarked copy sits beside the photo, with "plus" inserted before ".jpg"; for
        // example, a/b.jpg becomes a/bplus.jpg.
        File marked = new File(path.replace(".jpg", "plus.jpg"));
        long size = marked.length();
        // The size is read now because both files are deleted once the page has been answered.
        assertTrue(size > 0 && new File(path).isFile());

        shadowOf(page).receiveResult(camera.intent, shadowOf(screen).getResultCode(), result);
        JSONObject photo = new JSONObject(answer(webView, id).message);
        assertEquals("50", photo.getString("width"));
        assertEquals("50", photo.getString("height"));
        assertEquals("" + size, photo.getString("size"));
        assertFalse(photo.getString("base64").isEmpty());
        assertFalse(photo.getString("base64WithoutWaterMark").isEmpty());
        // After the answer, CommonUtils.tempB64 still holds the photo's path even though the files
        // themselves are gone.
        assertEquals(path, CommonUtils.tempB64);
        assertFalse(marked.exists() || new File(path).exists());

        id = exec(webView, UI, "wuhanNeedIDCard");
        camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1231, camera.requestCode);
        // Without an argument, the width extra is the int 375 instead of a string, and the request
        // code is 1231 instead of 1232.
        assertEquals(375, camera.intent.getIntExtra("width", 0));
        screen = open(camera.intent);
        screen.findViewById(R.id.btn_capture).performClick();
        shadowOf(page).receiveResult(camera.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // split drops trailing empty parts, so a length of 2 means "wuhanNeed" occurs exactly once
        // and the message does not end with it.
        assertEquals(2, answer(webView, id).message.split("wuhanNeed").length);
    }

    @Test
    public void wrongInputsCancelsAndMissingPermissionsEndAsTheCodeSays() throws Exception {
        // With no argument, openLightApp and openWebUrl answer with the open-failure message.
        assertEquals("打开失败", call(page, UI, "openLightApp").message);
        assertEquals("打开失败", call(page, UI, "openWebUrl").message);

        exec(webView, UI, "wuhanNeedIDCard");
        assertEquals("当前应用缺少必要权限，请打开所需权限", ShadowToast.getTextOfLatestToast());
        // Without permissions the plugin shows a toast and requests them with request code 0.
        // Robolectric records that request as a started ACTION_REQUEST_PERMISSIONS activity.
        assertEquals(0, shadowOf(page).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(page).getNextStartedActivityForResult().intent.getAction());

        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
        String id = exec(webView, UI, "wuhanNeedIDCardTest");
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        Activity screen = open(camera.intent);
        // Pressing back finishes the camera without a photo. Once its result is delivered, the
        // page gets a failed answer with the cancel message.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        shadowOf(page).receiveResult(camera.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        HybridTestSupport.Answer cancelled = answer(webView, id);
        assertFalse(cancelled.ok());
        assertEquals("取消拍照", cancelled.message);
    }

    private static ShadowFingerprintManager sensor() {
        // This is the shadow of the application's FingerprintManager service. Settings and events
        // made on it are what the plugin's fingerprint dialog reacts to.
        return Shadow.extract(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    /** The last dialog of that type that was shown (null when none). */
    private static <T extends Dialog> T showing(Class<T> type) {
        // Every shown dialog is scanned and the last match kept, so the newest dialog of a type
        // wins. A dismissed dialog still counts, which is why callers check isShowing.
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                found = type.cast(d);
            }
        }
        return found;
    }

    private static <T extends Dialog> T await(Class<T> type) throws InterruptedException {
        // Waits until a dialog of that type has been shown and is still showing, then returns the
        // newest one.
        CommonTestSupport.await(() -> showing(type) != null && showing(type).isShowing());
        return showing(type);
    }

    private String sentCode(String to) throws InterruptedException {
        // The stub server keeps sent codes under the smsCodes object of its portal data, keyed by
        // the account or phone number each code was sent to.
        JsonObject codes = server.data("portal").getAsJsonObject("smsCodes");
        CommonTestSupport.await(() -> codes.has(to));
        return codes.get(to).getAsString();
    }

    private static String wrong(String code) {
        // Adds one and wraps within six digits: "000123" gives "000124" and "999999" gives
        // "000000", so the result keeps its length and never equals the input.
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
    }

    private static void type(Dialog sms, String code) {
        // There is one box per digit, so code needs at least six characters or substring throws.
        int[] boxes = {R.id.et_01, R.id.et_02, R.id.et_03, R.id.et_04, R.id.et_05, R.id.et_06};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) sms.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    /**
     * Same lookup as StoreTestBase.text, but on a Dialog's views.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
