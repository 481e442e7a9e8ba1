/*
 * Runs whole meeting sessions end to end. Each test signs in against a stub portal server, opens
 * the number-entry screen, and follows the intent it starts into MeetingActivity3_dial3a. It then
 * pushes server-side events through CallSdkJni's static receive and kick calls, and reads the
 * activity's views, the SDK's mic state, and the CallSdkImpl log tag. The helpers share the
 * server, controller and meeting fields, so join must run before view, mainVideo or rosterArrives.
 */
package com.hc.myvideo.ui;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc.myvideo.R;
import com.hc.myvideo.presenter.MeetingPersenter;
import com.hc.myvideo.utils.WatermarkPhoto;
import com.hc.myvideo.view.VideoCell;
import com.solvodor.common.CommonTestSupport;
import com.solvodor.common.models.LoginUserInfo;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.esafejni.SafeUtil;
import com.valvirex.sdk.otf.NemoSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;
import vulture.module.call.sdk.CallSdkJni;
import vulture.module.call.sdk.CallSdkJniListener.MiniRosterInfo;

import static com.solvodor.common.CommonTestSupport.api;
import static com.solvodor.common.CommonTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The meeting as a light app opens it (NTUiPlugin's xyMeeting starts XYLoginActivity), over the
 * call SDK stand-in; CallSdkJni's receive* calls are the meeting server's side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeetingActivityTest {
    private StubServer server;
    private ActivityController<MeetingActivity3_dial3a> controller;
    /**
     * Reassigned after recreate, so later view lookups reach the new instance.
     */
    private MeetingActivity3_dial3a meeting;

    @Before
    public void setUp() throws Exception {
        server = CommonTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // inCall is static and outlives the activity, so it is cleared here to keep one test's
        // call state out of the next.
        ReflectionHelpers.setStaticField(MeetingPersenter.class, "inCall", false);
    }

    /** Signs the user in through the portal server, as LoginActivity does. */
    private void login(String alias, String password) {
        SafeUtil safeUtil = new SafeUtil();
        safeUtil.verify(CommonUtils.mContext);
        Map<String, Object> params = new HashMap<>();
        // The user id is prefixed with account: before encryption. Flag 0 is Base64.DEFAULT, which
        // wraps long output, so line breaks are stripped from the password field; the user id is
        // sent as encoded.
        params.put("userid", Base64.encodeToString(safeUtil.rsaEncryptByPublicKey(("account:" + alias).getBytes()), 0));
        params.put("entry_pwd", Base64.encodeToString(safeUtil.rsaEncryptByPublicKey(password.getBytes()), 0).replace("\n", ""));
        params.put("autologin", "1");
        // The signature is computed from the map as it stands, once the other three params are in
        // it.
        params.put("saltordersign", CommonUtils.saltordersign("login", params));
        // blockingFirst waits for the first result, so the sign-in has finished before loginBack
        // stores it.
        Result<LoginUserInfo> result = api().login(CommonUtils.getRequestBody(params))
                .map(new PretreatmentFunction<LoginUserInfo>() {
                }).blockingFirst();
        CommonUtils.loginBack(result, "login");
    }

    /** Opens the entry as NTUiPlugin does, types the number and joins. */
    private void join(String number) throws Exception {
        XYLoginActivity entry = Robolectric.buildActivity(XYLoginActivity.class,
                new Intent(CommonUtils.mContext, XYLoginActivity.class)).setup().get();
        ((EditText) entry.findViewById(R.id.et_meeting_number)).setText(number);
        entry.findViewById(R.id.btn_join).performClick();
        // The entry screen finishes itself after starting the meeting. Its started intent is
        // replayed into a controller so the test owns the meeting's lifecycle.
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(entry).getNextStartedActivity();
        controller = Robolectric.buildActivity(MeetingActivity3_dial3a.class, next).setup();
        meeting = controller.get();
        // Idling lets work posted during setup run before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return meeting.findViewById(id);
    }

    private String mainVideo() {
        // The main cell's caption names the room shown in the main video.
        return ((VideoCell) view(R.id.cell_main)).getText().toString();
    }

    /** The operation rooms 20950731 and 20785019 are among the devices the layout admits. */
    private void rosterArrives() throws Exception {
        // Two admitted rooms, one person whose name carries a bracketed OA part, and one device
        // that is not admitted.
        CallSdkJni.receiveRoster(Arrays.asList(
                new MiniRosterInfo(1, "一号操作间", "20950731"),
                new MiniRosterInfo(2, "李四（lisi）", "30000002"),
                new MiniRosterInfo(3, "二号操作间", "20785019"),
                new MiniRosterInfo(4, "三号操作间", "40000004")));
        // The roster is handled asynchronously, so the helper waits until the strip holds at least
        // one cell.
        await(() -> ((LinearLayout) view(R.id.ll_cells)).getChildCount() > 0);
    }

    @Test
    public void joinShowsParticipantsAndLayoutAndBackHangsUp() throws Exception {
        login("zhangsan", "Passw0rd!");
        join("20950731");
        assertTrue(NemoSDK.getInstance().isMicMuted());
        assertEquals("开始讲话", ((TextView) view(R.id.btn_microphone_control)).getText().toString());

        rosterArrives();
        // the user, then the roster's people (named 名字（OA）); devices are no participants
        RecyclerView participants = view(R.id.rv_userlist);
        // Two items: the signed-in user and the one person; the three rooms are devices and are
        // left out.
        assertEquals(2, participants.getAdapter().getItemCount());
        // Measuring and laying out give the list a size, so it creates item views that getChildAt
        // can return.
        participants.measure(0, 0);
        participants.layout(0, 0, 480, 800);
        // The full-width brackets in the roster name are split: the plain name goes to item_name,
        // and the OA part in ASCII parentheses goes to item_oa.
        assertEquals("李四", ((TextView) participants.getChildAt(1).findViewById(R.id.item_name)).getText().toString());
        assertEquals("(lisi)", ((TextView) participants.getChildAt(1).findViewById(R.id.item_oa)).getText().toString());
        // the admitted rooms: the first is the main video, the next in the strip; a click swaps them
        assertEquals("一号操作间", mainVideo());
        LinearLayout strip = view(R.id.ll_cells);
        // The first admitted room is already in the main video, so only the second goes in the
        // strip.
        assertEquals(1, strip.getChildCount());
        strip.getChildAt(0).performClick();
        assertEquals("二号操作间", mainVideo());

        // the meeting's page, from the meeting host the SDK was started with
        view(R.id.more).performClick();
        assertEquals(View.VISIBLE, view(R.id.web_more).getVisibility());
        // The page loaded is the common Config host, which CommonTestSupport.start set to the stub
        // server's address.
        assertEquals(com.solvodor.common.config.Config.host, shadowOf((WebView) view(R.id.web_more)).getLastLoadedUrl());
        // Back first closes the page rather than the activity.
        meeting.onBackPressed();
        assertEquals(View.GONE, view(R.id.web_more).getVisibility());

        view(R.id.back).performClick();
        assertTrue(meeting.isFinishing());
        // Driving the rest of the lifecycle runs the teardown that leaves inCall false.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ReflectionHelpers.<Boolean>getStaticField(MeetingPersenter.class, "inCall"));
    }

    @Test
    public void micHandUpAndCameraControl() throws Exception {
        login("zhangsan", "Passw0rd!");
        join("20950731");
        rosterArrives();

        View mic = view(R.id.ll_microphone_control);
        TextView micText = view(R.id.btn_microphone_control);
        // The user joins muted, so the first tap unmutes.
        mic.performClick();
        assertFalse(NemoSDK.getInstance().isMicMuted());
        assertEquals("结束讲话", micText.getText().toString());

        // the host mutes everyone and keeps them from speaking: the button raises a hand instead
        CallSdkJni.receiveConfMgmtState("mute", true);
        await(() -> "举手".equals(micText.getText().toString()));
        assertTrue(NemoSDK.getInstance().isMicMuted());
        // The tap now raises the hand and leaves the mic muted.
        mic.performClick();
        assertEquals("取消举手", micText.getText().toString());
        assertTrue(NemoSDK.getInstance().isMicMuted());

        // the touchpad turns the main video's far-end camera
        view(R.id.tv_control).performClick();
        assertEquals(View.VISIBLE, view(R.id.rl_touchpad).getVisibility());
        View pad = view(R.id.v_gesture);
        // The log is cleared so that only the commands from this press are read back.
        ShadowLog.clear();
        long t = SystemClock.uptimeMillis();
        // 200 px right of centre lies in the pad's right quarter.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f + 200, pad.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        // The extra 100 ms lets the stop command follow the release.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        String engine = ShadowLog.getLogsForTag("CallSdkImpl").toString();
        // The camera commands are read from the log lines CallSdkImpl writes for far-end control
        // calls.
        assertTrue(engine, engine.contains("farEndHardwareControl 1 FECC_TURN_RIGHT 1"));
        assertTrue(engine, engine.contains("farEndHardwareControl 1 FECC_TURN_STOP 1"));
    }

    @Test
    public void oneTapUndoesTheHostsMute() throws Exception {
        login("zhangsan", "Passw0rd!");
        join("20950731");
        rosterArrives();
        View mic = view(R.id.ll_microphone_control);
        mic.performClick();
        // This time the host mutes without forbidding speech, so the button is not turned into
        // raise-hand and one tap unmutes again.
        CallSdkJni.receiveConfMgmtState("mute", false);
        await(() -> NemoSDK.getInstance().isMicMuted());
        mic.performClick();
        assertFalse(NemoSDK.getInstance().isMicMuted());
        assertEquals("结束讲话", ((TextView) view(R.id.btn_microphone_control)).getText().toString());
    }

    @Test
    public void rotatedScreenKeepsTheCallAndItsVideos() throws Exception {
        login("zhangsan", "Passw0rd!");
        join("20950731");
        rosterArrives();
        ((LinearLayout) view(R.id.ll_cells)).getChildAt(0).performClick();
        view(R.id.ll_microphone_control).performClick();

        view(R.id.v_switch_landscape).performClick();
        // recreate destroys and rebuilds the activity; the field is refreshed because the old
        // instance's views are no longer shown.
        controller.recreate();
        meeting = controller.get();
        assertEquals("二号操作间", mainVideo());
        assertEquals(2, ((RecyclerView) view(R.id.rv_userlist)).getAdapter().getItemCount());
        // the same call goes on, unmuted as it was, and its roster reaches the new screen
        CallSdkJni.receiveRoster(Arrays.asList(new MiniRosterInfo(5, "王五（wangwu）", "30000005")));
        await(() -> ((LinearLayout) view(R.id.ll_cells)).getChildCount() == 0);
        assertEquals(2, ((RecyclerView) view(R.id.rv_userlist)).getAdapter().getItemCount());
        assertFalse(NemoSDK.getInstance().isMicMuted());
        assertEquals("结束讲话", ((TextView) view(R.id.btn_microphone_control)).getText().toString());
    }

    @Test
    public void lowGrantHasNoMeetingPageNorTouchpad() throws Exception {
        // This account signs in with a lower grant, and the page, touchpad and camera controls are
        // hidden as soon as the meeting opens, with no roster needed.
        login("lisi", "Lisi#2024");
        join("20950731");
        assertEquals(View.GONE, view(R.id.more).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_control).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_camera_control).getVisibility());
    }

    @Test
    public void kickedOutMeetingSaysWhyAndCloses() throws Exception {
        login("zhangsan", "Passw0rd!");
        join("20950731");
        // kickOut's message text is shown unchanged in the toast, and the meeting closes.
        CallSdkJni.kickOut(1, "账号已在其他设备登录");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void wrongNumberEndsTheMeetingWithItsReason() throws Exception {
        login("zhangsan", "Passw0rd!");
        // A number containing a dash is rejected by the call layer; its reason constant follows
        // the join-failure prefix in the toast.
        join("2095-0731");
        assertEquals("加入会议失败：" + CallSdkJni.REASON_INVALID_NUMBER, ShadowToast.getTextOfLatestToast());
        assertTrue(meeting.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watermarkCarriesTheUsersName() throws Exception {
        // the signed-in user as the server holds it (a sign-in here would load the native ntesafe
        // library into this test's own sandbox, where the other tests could no longer load it)
        CommonUtils.mUserInfo = new Gson().fromJson(server.data("portal").getAsJsonArray("users")
                .get(0).getAsJsonObject().get("info"), LoginUserInfo.class);
        join("20950731");
        rosterArrives();
        Bitmap watermark = ((BitmapDrawable) ((ImageView) view(R.id.iv_watermask_main)).getDrawable()).getBitmap();
        Bitmap blank = Bitmap.createBitmap(2000, 1200, Bitmap.Config.ARGB_8888);
        // Differing from the blank bitmap proves something was drawn. Matching a bitmap that
        // WatermarkPhoto draws directly on a blank 2000x1200 image, with the user's display name,
        // proves the view's watermark is exactly that.
        assertFalse(watermark.sameAs(blank));
        assertTrue(watermark.sameAs(WatermarkPhoto.addMultiLinesWatermarkXYMeeting(meeting, blank, Collections.singletonList("张三zhangsan"))));
    }
}
