/*
 * Runs a video-meeting screen on top of the video SDK and doubles as the call view that
 * MeetingPersenter drives through the XyCallContract.View callbacks. Incoming video lists are
 * filtered into one large main cell and a scrollable row of small cells, and a 30 ms loop on the
 * main-thread handler keeps them all rendering while isRunning is set. Roster, mute and kick-out
 * callbacks update the participant list and the microphone button. A dial sends camera commands to
 * the participant in the main cell. The main video list, participants and mute flags go into the
 * saved state, so the activity can be rebuilt after a rotation without ending the call.
 */
package com.hc.myvideo.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.RosterWrapper;
import com.valvirex.sdk.otf.VideoInfo;
import com.hc.myvideo.BackgroundCallService;
import com.hc.myvideo.R;
import com.hc.myvideo.VideoBaseActivity;
import com.hc.myvideo.XyCallContract;
import com.hc.myvideo.dial.Dial;
import com.hc.myvideo.dial.DialListener;
import com.hc.myvideo.model.MeetingVideoInfo;
import com.hc.myvideo.model.News;
import com.hc.myvideo.model.Participant;
import com.hc.myvideo.model.ParticipantList;
import com.hc.myvideo.presenter.MeetingPersenter;
import com.hc.myvideo.ui.adapter.NewsAdapter;
import com.hc.myvideo.ui.adapter.ParticipantsAdapter;
import com.hc.myvideo.utils.WatermarkPhoto;
import com.hc.myvideo.view.NTVideoCell;
import com.hc.myvideo.view.VideoCell;
import com.solvodor.common.config.Config;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MeetingActivity3_dial3a extends VideoBaseActivity implements XyCallContract.View, View.OnClickListener {

    /**
     * Holds the same list object as videos after each video-source change, so turnMain's
     * reordering is also what onSaveInstanceState writes under "videoInfo".
     */
    public MeetingVideoInfo meetingVideoInfo;
    /**
     * Small cells in the horizontal row, in the same order as their views in llCells; rebuilt from
     * scratch on each video-source change and redrawn by requestRender.
     */
    private ArrayList<NTVideoCell> cells;
    private ArrayList<Participant> participants;
    private ArrayList<News> news;
    /**
     * Latest video list from the SDK, including entries that got no cell because their remote name
     * did not match the filter in showVideoDataSourceChange.
     */
    private ArrayList<VideoInfo> videos;
    /**
     * Large cell; its layout info also picks the participant that every dial command is sent to.
     */
    private VideoCell cellMain;
    private ImageView ivWMMain;
    private View vMicSwitch;
    private TextView tvMicSwitch;
    private ImageView ivMicSwitch;
    private View vBack;
    private View vMore;
    private View switchLandscape;
    private ParticipantsAdapter participantsAdapter;
    private RecyclerView rvParticipants;
    private NewsAdapter newsAdapter;
    private RecyclerView rvNews;
    private View rlParticipants;
    private View vParticipantsSwitch;
    private View rlNews;
    /**
     * Set by setLandscape and read only in onDestroy, where it decides whether the call is torn
     * down.
     */
    private boolean isChangeLandscape;
    /**
     * True means the local microphone is muted; it starts true in onCreate and is flipped by the
     * mic button or by conference mute and unmute events.
     */
    private boolean isMicMute;

    //是否是禁言模式
    private boolean isMuteMust = false;
    /**
     * Local toggle for the hand-up request; it is only used while isMuteMust is true and is not
     * part of the saved state.
     */
    private boolean isHandup;
    private View lTabOnline;
    private View lineTabOnline;
    private WebView webMore;
    private TextView tvTabOnline;
    private TextView tvTabTouchpad;
    private View lineTabTouchpad;
    private View rlTouchpad;
    private LinearLayout llCells;
    private View ivScrollLeft,ivScrollRight;
    private HorizontalScrollView mHScrollView;
    public View btnTouchpadSwitch;
    public View llTouchpadSwitch;
    public View vTouchpadClose;
    /**
     * Gates the render loop: requestRender schedules its next pass only while this is true, and
     * onDestroy clears it.
     */
    private boolean isRunning;
    private final Handler handler = new Handler();
    private Dial mDial;
    private DialListener mDialListener;
    MeetingPersenter persenter;

    /**
     * Draws the main cell and every small cell once, then posts itself again after 30 ms while
     * isRunning holds, which gives roughly 33 passes per second.
     */
    private void requestRender() {
        cellMain.requestRender();
        // Each direct call starts its own chain of posts; onDestroy's removeCallbacks drops every
        // pending post of this runnable, whichever chain it came from.
        if(isRunning) {
            handler.postDelayed(runnable, 30);
        }
        // Null only before initView has run; after that the list exists, even when it is empty.
        if(cells != null) {
            for(int i = 0; i < cells.size(); i++) {
                cells.get(i).requestRender();
            }
        }
    }

    private final Runnable runnable = () -> requestRender();
    /**
     * Created in onCreate, acquired in onResume and released in onPause, so the screen is kept on
     * in dimmed form only while the activity is in the foreground.
     */
    PowerManager.WakeLock mWakeLock;

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Creating the wake lock here does not hold it; it is first acquired in the onResume that
        // follows.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Tag");
        // The mic starts as muted, which matches showCallConnected turning the SDK microphone off
        // when the call comes up.
        isMicMute = true;
        // In landscape the window goes full screen and asks to hide the navigation bar before any
        // layout is set.
        if (isScreenLandscape()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().setAttributes(params);
        }
        // A saved "videoInfo" parcel marks a rebuild, such as after a rotation; its presence alone
        // picks the restore branch, which needs the other keys written by onSaveInstanceState.
        if(savedState != null && savedState.getParcelable("videoInfo") != null) {
            NTLog.i("savedState===>", "savedInstanceState");
            meetingVideoInfo = savedState.getParcelable("videoInfo");
            // Participants must be restored before initView, because initView hands this list to
            // the adapter and only creates an empty one when it is null.
            participants = ((ParticipantList) savedState.getSerializable("participants")).getParticipantList();
            NTLog.i("savedState===>", "participants==" + participants.toString());
            isMuteMust = savedState.getBoolean("isMuteMust");
            // The mic state is read back from the SDK here instead of from the bundle, so the
            // button matches the call that is still running.
            isMicMute = NemoSDK.getInstance().isMicMuted();
            setContentView(R.layout.activity_meeting_live_dial3);
            initView();
            // Both branches bind the background call service with BIND_AUTO_CREATE and start a new
            // presenter; onDestroy stops that service by the same intent.
            backgroundCallService = new Intent(this, BackgroundCallService.class);
            bindService(backgroundCallService, xyCallConnection, Context.BIND_AUTO_CREATE);
            persenter = new MeetingPersenter(this);
            persenter.start();
            // Rewraps each saved VideoInfo through NTVideoInfo and unwraps it again, then replays
            // the list as a fresh video-source change so the cells are rebuilt at once.
            ArrayList<NTVideoInfo> ntVideoInfos = new ArrayList<>();
            for (int i = 0; i < meetingVideoInfo.videoInfos.size(); i++) {
                ntVideoInfos.add(new NTVideoInfo(meetingVideoInfo.videoInfos.get(i)));
            }
            ArrayList<VideoInfo> videoInfos = new ArrayList<>();
            for (int i = 0; i < ntVideoInfos.size(); i++) {
                videoInfos.add(ntVideoInfos.get(i).getVideoInfo());
            }
            // isIniting is true here; this method does not read the flag.
            showVideoDataSourceChange(videoInfos, true);
            // Starts the render loop right away, because a rebuilt activity gets no new
            // showCallConnected for a call that was already running.
            isRunning = true;
            requestRender();
        } else {
            // First start: the cells stay empty until the presenter reports call and video events.
            setContentView(R.layout.activity_meeting_live_dial3);
            initView();
            backgroundCallService = new Intent(this, BackgroundCallService.class);
            bindService(backgroundCallService, xyCallConnection, Context.BIND_AUTO_CREATE);
            persenter = new MeetingPersenter(this);
            persenter.start();
        }
    }

    /**
     * 返回处理
     */
    @Override
    public void onBackPressed() {
        // Back steps down one layer at a time: first the web panel closes, then landscape returns
        // to portrait, and only in portrait does the SDK log out and the activity finish.
        if (webMore != null && webMore.getVisibility() == View.VISIBLE) {
            webMore.setVisibility(View.GONE);
        } else {
            if (isScreenLandscape()) {
                setLandscape(false);
            } else {
                NTLog.i("XYMeeting===>", "finish()");
                NemoSDK.getInstance().logout();
                super.onBackPressed();
            }
        }
    }

    /**
     * Finds and wires every view, builds the participant list and the dial, hides the privileged
     * controls for low-grant users, and then draws the mic button from isMicMute and isMuteMust.
     */
    private void initView() {
        vBack = findViewById(R.id.back);
        vBack.setOnClickListener(this);
        vMore = findViewById(R.id.more);
        cellMain = findViewById(R.id.cell_main);
        cells = new ArrayList<>();
        ivWMMain = findViewById(R.id.iv_watermask_main);
        ivWMMain.setOnClickListener(this);
        vMicSwitch = findViewById(R.id.ll_microphone_control);
        tvMicSwitch = findViewById(R.id.btn_microphone_control);
        ivMicSwitch = findViewById(R.id.iv_microphone_control);
        vMicSwitch.setOnClickListener(this);
        rvParticipants = findViewById(R.id.rv_userlist);

        // A rebuilt activity already has the participants restored in onCreate; they are kept, not
        // replaced.
        if(participants == null) {
            participants = new ArrayList<>();
        }
        // The adapter holds this list object, so onRosterChanged and the restore path change the
        // list in place and then only notify the adapter.
        participantsAdapter = new ParticipantsAdapter(this, participants, isScreenLandscape());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvParticipants.setLayoutManager(linearLayoutManager);
        rvParticipants.setAdapter(participantsAdapter);
        vParticipantsSwitch = findViewById(R.id.btn_userlist);
        rlParticipants = findViewById(R.id.rl_userlist);
        // In landscape the participant panel starts hidden and is opened with the user-list
        // button.
        if(isScreenLandscape()) {
            rlParticipants.setVisibility(View.GONE);
        }
        vParticipantsSwitch.setOnClickListener(this);
        rlNews = findViewById(R.id.rl_news);

        rlTouchpad = findViewById(R.id.rl_touchpad);
        switchLandscape = findViewById(R.id.v_switch_landscape);
        switchLandscape.setOnClickListener(this);
        // Marks the main cell as draggable.
        cellMain.setDraged(true);

        mDial = findViewById(R.id.dial);
        // Each dial action sends one far-end hardware command with argument 1 to the participant
        // id of the main cell, and does nothing while the main cell has no layout info.
        mDialListener = new DialListener() {
            @Override
            public void up() {
                if(cellMain != null && cellMain.getLayoutInfo() != null) {
                    NemoSDK.getInstance().farEndHardwareControl(cellMain.getLayoutInfo().getParticipantId(),
                            FECCCommand.TILT_CAMERA_TURN_UP, 1);
                }
            }

            @Override
            public void down() {
                if(cellMain != null && cellMain.getLayoutInfo() != null) {
                    NemoSDK.getInstance().farEndHardwareControl(cellMain.getLayoutInfo().getParticipantId(), FECCCommand.TILT_CAMERA_TURN_DOWN, 1);
                }
            }

            @Override
            public void left() {
                if(cellMain != null && cellMain.getLayoutInfo() != null) {
                    NemoSDK.getInstance().farEndHardwareControl(cellMain.getLayoutInfo().getParticipantId(), FECCCommand.FECC_TURN_LEFT, 1);
                }
            }

            @Override
            public void right() {
                if(cellMain != null && cellMain.getLayoutInfo() != null) {
                    NemoSDK.getInstance().farEndHardwareControl(cellMain.getLayoutInfo().getParticipantId(), FECCCommand.FECC_TURN_RIGHT, 1);
                }
            }

            @Override
            public void zoomIn() {
                if(cellMain != null && cellMain.getLayoutInfo() != null) {
                    NemoSDK.getInstance().farEndHardwareControl(cellMain.getLayoutInfo().getParticipantId(), FECCCommand.FECC_ZOOM_IN, 1);
                }
            }

            @Override
            public void zoomOut() {
                if(cellMain != null && cellMain.getLayoutInfo() != null) {
                    NemoSDK.getInstance().farEndHardwareControl(cellMain.getLayoutInfo().getParticipantId(), FECCCommand.FECC_ZOOM_OUT, 1);
                }
            }

            @Override
            public void stop() {
                if(cellMain != null && cellMain.getLayoutInfo() != null) {
                    // Stop sends three commands in a row, for zoom, tilt and pan, so a move
                    // started on any axis is halted.
                    NemoSDK.getInstance().farEndHardwareControl(cellMain.getLayoutInfo().getParticipantId(), FECCCommand.FECC_ZOOM_TURN_STOP, 1);
                    NemoSDK.getInstance().farEndHardwareControl(cellMain.getLayoutInfo().getParticipantId(), FECCCommand.TILT_CAMERA_TURN_STOP, 1);
                    NemoSDK.getInstance().farEndHardwareControl(cellMain.getLayoutInfo().getParticipantId(), FECCCommand.FECC_TURN_STOP, 1);

                }
            }
        };
        mDial.setDialListener(mDialListener);
        webMore = findViewById(R.id.web_more);
        tvTabOnline = findViewById(R.id.tv_online);
        tvTabTouchpad = findViewById(R.id.tv_control);
        lineTabOnline = findViewById(R.id.v_tv_online);
        lineTabTouchpad = findViewById(R.id.v_tv_control);
        // The tab labels only react to taps in portrait; in landscape the panels open from the
        // separate toggle buttons.
        if(!isScreenLandscape()) {
            tvTabOnline.setOnClickListener(this);
            tvTabTouchpad.setOnClickListener(this);
        }

        btnTouchpadSwitch = findViewById(R.id.btn_camera_control);
        llTouchpadSwitch = findViewById(R.id.ll_camera_control);
        if(btnTouchpadSwitch != null) {
            btnTouchpadSwitch.setOnClickListener(this);
        }
        vTouchpadClose = findViewById(R.id.iv_touchpad_close);
        if(vTouchpadClose != null) {
            vTouchpadClose.setOnClickListener(this);
        }
        llCells = findViewById(R.id.ll_cells);
        ivScrollLeft = findViewById(R.id.iv_scroll_left);
        ivScrollRight = findViewById(R.id.iv_scroll_right);
        mHScrollView = findViewById(R.id.sv_cells);
        // Shows a scroll arrow only where there is more content to reach: with a 900 px row in a
        // 600 px viewport, the right arrow hides at scrollX 300 and the left arrow hides at
        // scrollX 0.
        mHScrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if((llCells.getWidth() - mHScrollView.getWidth()) == mHScrollView.getScrollX()) {
                ivScrollRight.setVisibility(View.INVISIBLE);
            } else {
                ivScrollRight.setVisibility(View.VISIBLE);
            }
            if(mHScrollView.getScrollX() == 0) {
                ivScrollLeft.setVisibility(View.INVISIBLE);
            } else {
                ivScrollLeft.setVisibility(View.VISIBLE);
            }
        });

        // Low-grant users lose the meeting web page button, the touchpad tab and its underline,
        // and the camera-control switch; for everyone else the more button also gets its click
        // listener here.
        if(isLowGrant()) {
            if(vMore != null) {
                vMore.setVisibility(View.GONE);
            }
            if(tvTabTouchpad != null) {
                tvTabTouchpad.setVisibility(View.GONE);
            }
            if(lineTabTouchpad != null) {
                lineTabTouchpad.setVisibility(View.GONE);
            }
            if(llTouchpadSwitch != null) {
                llTouchpadSwitch.setVisibility(View.GONE);
            }
        } else {
            if(vMore != null) {
                vMore.setVisibility(View.VISIBLE);
                vMore.setOnClickListener(this);
            }
            if(tvTabTouchpad != null) {
                tvTabTouchpad.setVisibility(View.VISIBLE);
            }
            if(lineTabTouchpad != null) {
                lineTabTouchpad.setVisibility(View.INVISIBLE);
            }
            if(llTouchpadSwitch != null) {
                llTouchpadSwitch.setVisibility(View.VISIBLE);
            }
        }
        // setMicMute writes the label and background first; the branches below then set the icon
        // and, while isMuteMust holds, replace the label with the hand-up text.
        setMicMute(isMicMute);
        // The four branches follow the same table as showConfMgmtStateChanged: muted plus enforced
        // shows hand-up, muted alone shows start-talking, and unmuted shows stop-talking in both
        // cases.
        if (isMicMute) {
            if (isMuteMust) {
                ivMicSwitch.setImageDrawable(getDrawable(R.drawable.icon_put_hands_up));
                tvMicSwitch.setText("举手");
                if (isScreenLandscape()) {
                    vMicSwitch.setBackgroundResource(R.drawable.bg_mic_on);
                } else {
                    vMicSwitch.setBackgroundResource(R.drawable.bg_mic_on_long);
                }
            } else {
                ivMicSwitch.setImageDrawable(getDrawable(R.drawable.icon_mic));
                tvMicSwitch.setText("开始讲话");
                if (isScreenLandscape()) {
                    vMicSwitch.setBackgroundResource(R.drawable.bg_mic_on);
                } else {
                    vMicSwitch.setBackgroundResource(R.drawable.bg_mic_on_long);
                }
            }
        } else {
            if (isMuteMust) {
                ivMicSwitch.setImageDrawable(getDrawable(R.drawable.icon_mic));
                tvMicSwitch.setText("结束讲话");
                if (isScreenLandscape()) {
                    vMicSwitch.setBackgroundResource(R.drawable.bg_mic_off);
                } else {
                    vMicSwitch.setBackgroundResource(R.drawable.bg_mic_off_long);
                }
            } else {
                ivMicSwitch.setImageDrawable(getDrawable(R.drawable.icon_mic));
                tvMicSwitch.setText("结束讲话");
                if (isScreenLandscape()) {
                    vMicSwitch.setBackgroundResource(R.drawable.bg_mic_off);
                } else {
                    vMicSwitch.setBackgroundResource(R.drawable.bg_mic_off_long);
                }
            }
        }
    }

    @Override
    public void setLandscape(boolean isLandscape) {
        // Marks the orientation change asked for here, so onDestroy does not hang up the call or
        // stop the background service when that configuration change destroys the activity. The
        // flag is never reset in this class.
        isChangeLandscape = true;
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void setAudioOnlyMode(boolean sendAudioOnlyMode, boolean receiveAudioOnlyMode) {

    }

    @Override
    public void setLocalVideoInfo(VideoInfo videoInfo) {

    }

    /**
     * Once the call connects, the microphone is turned off and both outgoing video and audio are
     * muted, and then the render loop starts.
     */
    @Override
    public void showCallConnected() {
        NemoSDK.getInstance().enableMic(false, false);
        NemoSDK.getInstance().setVideoMute(true);
        NemoSDK.getInstance().setAudioMute(true);
        isRunning = true;
        requestRender();
    }

    @Override
    public void showCallDisconnected(String disconnectReason) {

    }

    /**
     * Rebuilds every cell from the new video list: the first video whose remote name contains the
     * marker text goes to the main cell, later matches each get a small cell, and videos without
     * the marker get no cell.
     */
    @Override
    public void showVideoDataSourceChange(List<VideoInfo> videoInfos, boolean isIniting) {

        if (videos == null) {
            videos = new ArrayList<>();
        }
        // Copies the entries into the existing list instead of keeping the caller's list, so later
        // reordering in turnMain does not touch the presenter's data.
        videos.clear();
        if(videoInfos != null) {
            for (int i = 0; i < videoInfos.size(); i++) {
                videos.add(videoInfos.get(i));
            }
        }
        // Clearing the main cell first lets the loop below hand it the first matching video; with
        // no match, the main cell stays empty and every dial action is ignored.
        cellMain.setLayoutInfo(null);
        cells.clear();
        llCells.removeAllViews();
        if(videos!=null){
            for(int i=0;i<videos.size();i++){
                // A null remote name would throw a NullPointerException here.
                if(videos.get(i).getRemoteName().contains("操作间")){
                    if(cellMain.getLayoutInfo()==null){
                        cellMain.setLayoutInfo(videos.get(i));
                    }else{
                        // Each small cell wraps its own VideoCell, gets the fixed-size watermark,
                        // and, when tapped, swaps its video with the main cell through turnMain.
                        VideoCell videoCell = new VideoCell(MeetingActivity3_dial3a.this);
                        NTVideoCell cellSmall = new NTVideoCell(MeetingActivity3_dial3a.this);
                        cellSmall.setCell(videoCell);
                        cellSmall.setLayoutInfo(videos.get(i));
                        cellSmall.setListener(v -> {
                            if(v!=null){
                                turnMain(v);
                            }
                        });
                        cellSmall.setWatermask(getWatermask());
                        llCells.addView(cellSmall);
                        cells.add(cellSmall);
                    }
                }
            }
        }
        // The main watermark is redrawn on each change, sized for the current orientation.
        addWatermask();

        // A new MeetingVideoInfo is made each time, and it shares the videos list object.
        meetingVideoInfo = new MeetingVideoInfo();
        meetingVideoInfo.videoInfos = videos;

        // Sets the right arrow the same way as the scroll listener, using the row's current width;
        // the left arrow is left as it was.
        if (mHScrollView.getChildAt(0).getWidth() - mHScrollView.getWidth() == mHScrollView.getScrollX()) {
            ivScrollRight.setVisibility(View.INVISIBLE);
        } else {
            ivScrollRight.setVisibility(View.VISIBLE);
        }

        NTLog.i("participants===>", "541:" + participants.toString());
        // The video change does not rebuild the participant list; it only tells the adapter to
        // redraw the same list.
        if (participantsAdapter != null) {
            participantsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showVideoStatusChange(int remoteMediaMode) {

    }

    /**
     * Handles the conference mute state: "mute" and "unmute", matched without regard to case, set
     * the mic, and audioIsImportant decides whether mute is enforced, which turns the button into
     * a hand-up control; any other state leaves everything unchanged.
     */
    @Override
    public void showConfMgmtStateChanged(String state, boolean audioIsImportant,
                                         String sceneId) {
        if ("mute".equalsIgnoreCase(state)) {
            isMicMute = true;
            setMicMute(true);
            // In enforced mute the icon and label switch to the hand-up request, replacing the
            // start-talking text that setMicMute wrote just before.
            if (audioIsImportant) {
                isMuteMust = true;
                ivMicSwitch.setImageDrawable(getDrawable(R.drawable.icon_put_hands_up));
                tvMicSwitch.setText("举手");
                if (isScreenLandscape()) {
                    vMicSwitch.setBackgroundResource(R.drawable.bg_mic_on);
                } else {
                    vMicSwitch.setBackgroundResource(R.drawable.bg_mic_on_long);
                }
            } else {
                isMuteMust = false;
                ivMicSwitch.setImageDrawable(getDrawable(R.drawable.icon_mic));
                tvMicSwitch.setText("开始讲话");
                if (isScreenLandscape()) {
                    vMicSwitch.setBackgroundResource(R.drawable.bg_mic_on);
                } else {
                    vMicSwitch.setBackgroundResource(R.drawable.bg_mic_on_long);
                }
            }
        } else if ("unmute".equalsIgnoreCase(state)) {
            // On unmute the label becomes stop-talking whether or not mute is enforced; only
            // isMuteMust differs, and that flag decides what the next button tap does.
            isMicMute = false;
            setMicMute(false);
            if (audioIsImportant) {
                isMuteMust = true;
                ivMicSwitch.setImageDrawable(getDrawable(R.drawable.icon_mic));
                tvMicSwitch.setText("结束讲话");
                if (isScreenLandscape()) {
                    vMicSwitch.setBackgroundResource(R.drawable.bg_mic_off);
                } else {
                    vMicSwitch.setBackgroundResource(R.drawable.bg_mic_off_long);
                }
            } else {
                isMuteMust = false;
                ivMicSwitch.setImageDrawable(getDrawable(R.drawable.icon_mic));
                tvMicSwitch.setText("结束讲话");
                if (isScreenLandscape()) {
                    vMicSwitch.setBackgroundResource(R.drawable.bg_mic_off);
                } else {
                    vMicSwitch.setBackgroundResource(R.drawable.bg_mic_off_long);
                }
            }
        }
    }

    /**
     * On a kick-out the reason is shown as a long toast, the call is hung up, the layout and
     * camera are released, and the activity finishes; onDestroy then runs its own teardown as
     * well.
     */
    @Override
    public void showKickout(int kickoutType, String reason) {
        Toast.makeText(CommonUtils.mContext, reason, Toast.LENGTH_LONG).show();
        NemoSDK.getInstance().hangup();
        NemoSDK.getInstance().releaseLayout();
        NemoSDK.getInstance().releaseCamera();
        NTLog.i("XYMeeting===>", "finish()");
        finish();
    }

    @Override
    public int[] getMainCellSize() {
        return new int[]{0, 0};
    }

    @Override
    public void startRender() {

    }

    @Override
    public Activity getCallActivity() {
        return this;
    }

    /**
     * Rebuilds the list in place: the local user always comes first, with an avatar URL made from
     * the alias, followed by the roster entries whose device name contains both a full-width
     * opening and a full-width closing parenthesis.
     */
    @Override
    public void onRosterChanged(int rosterType, RosterWrapper roster) {
        participants.clear();
        Participant participant = new Participant();
        participant.name = CommonUtils.mUserInfo.getName();
        participant.OA = CommonUtils.mUserInfo.getAlias();
        participant.department = CommonUtils.mUserInfo.getOrgnm();
        participant.avatar = getAvatarUrl(CommonUtils.mUserInfo.getAlias());
        participants.add(participant);
        // Roster devices without both parentheses are left out, so the list can be shorter than
        // the roster plus one.
        for (int i = 0; i < roster.getRosters().size(); i++) {
            String deviceName = roster.getRosters().get(i).getDeviceName();
            // A null device name would throw a NullPointerException here.
            if (deviceName.contains("（") && deviceName.contains("）")) {
                participants.add(new Participant(deviceName));
            }
        }
        NTLog.i("participants===>", participants.toString());
        participantsAdapter.notifyDataSetChanged();
    }

    /**
     * 内存回收处理
     */
    @Override
    public void onDestroy() {
        // The render loop of this instance always stops here. The call teardown runs unless the
        // destroy is the configuration change that setLandscape asked for. A rotation keeps the
        // call and the SDK resources alive for the recreated activity.
        isRunning = false;
        handler.removeCallbacks(runnable);
        if (!isChangeLandscape || !isChangingConfigurations()) {
            NemoSDK.getInstance().hangup();
            NemoSDK.getInstance().releaseLayout();
            NemoSDK.getInstance().releaseCamera();
            stopService(backgroundCallService);
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The back button repeats onBackPressed's layered steps but ends with finish() instead of
        // the default back handling.
        if (i == R.id.back) {
            //后退处理
            if (webMore != null && webMore.getVisibility() == View.VISIBLE) {
                webMore.setVisibility(View.GONE);
            } else {
                if (isScreenLandscape()) {
                    setLandscape(false);
                } else {
                    NTLog.i("XYMeeting===>", "finish()");
                    NemoSDK.getInstance().logout();
                    finish();
                }
            }

        } else if (i == R.id.more) {
            //打开会议主页
            WebSettings webSettings = webMore.getSettings();
            // Before loading, three named JavaScript interfaces are removed, password saving is
            // turned off, and JavaScript, DOM storage, file access and the app cache are turned
            // on.
            webMore.removeJavascriptInterface("accessibility");
            webMore.removeJavascriptInterface("searchBoxJavaBridge");
            webMore.removeJavascriptInterface("accessibilityTraversal");
            webSettings.setSavePassword(false);
            webSettings.setDomStorageEnabled(true);//开启 Dom storage API 功能
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setAllowFileAccess(true);//允许WebView使用File协议
            webSettings.setAppCacheEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            String url = NemoSDK.getInstance().getMeetingHost();
            webMore.loadUrl(url);
            //设置Web视图
            webMore.setWebViewClient(new WebViewClient() {
                // Every link the page opens is loaded again in this same WebView, and returning
                // true stops the default handling of that URL.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    webMore.loadUrl(url);
                    return true;
                }
            });

            webMore.setVisibility(View.VISIBLE);

        } else if (i == R.id.ll_microphone_control) {
            //禁言状态下手举切换
            if (isMuteMust) {
                // While mute is enforced the button toggles the hand-up request instead of the
                // microphone; isHandup keeps its value across later mute events.
                isHandup = !isHandup;
                setHandup(isHandup);
            } else {
                //非禁言状态下Mute静音切换
                isMicMute = !isMicMute;
                // Outside enforced mute each tap flips isMicMute and pushes it to the SDK through
                // setMicMute.
                setMicMute(isMicMute);
            }
        } else if (i == R.id.v_switch_landscape) {
            //横竖屏切换
            setLandscape(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else if (i == R.id.tv_online) {
            // The low-grant and full-grant branches set the same panel and tab state: the online
            // panel is shown, the touchpad is hidden, and the online tab is highlighted.
            if(isLowGrant()) {
                //在线人事件
                NTLog.i("line===>", "低");
                lineTabOnline.setVisibility(View.VISIBLE);
                lineTabTouchpad.setVisibility(View.INVISIBLE);
                rlParticipants.setVisibility(View.VISIBLE);
                rlTouchpad.setVisibility(View.GONE);
                tvTabOnline.setTextColor(0xFF1B9AFC);
                tvTabTouchpad.setTextColor(0xFF5B5B5B);
            } else {
                NTLog.i("line===>", "高");
                lineTabOnline.setVisibility(View.VISIBLE);
                lineTabTouchpad.setVisibility(View.INVISIBLE);
                rlParticipants.setVisibility(View.VISIBLE);
                rlTouchpad.setVisibility(View.GONE);
                tvTabOnline.setTextColor(0xFF1B9AFC);
                tvTabTouchpad.setTextColor(0xFF5B5B5B);
            }
        }  else if (i == R.id.tv_news) {
            //NEWS事件
            lineTabOnline.setVisibility(View.INVISIBLE);
            lineTabTouchpad.setVisibility(View.INVISIBLE);
            rlParticipants.setVisibility(View.GONE);
            rlTouchpad.setVisibility(View.GONE);
            tvTabOnline.setTextColor(0xFF5B5B5B);
            tvTabTouchpad.setTextColor(0xFF5B5B5B);


        } else if (i == R.id.tv_control) {
            //触摸板事件
            if(isLowGrant()) {
                lineTabOnline.setVisibility(View.INVISIBLE);
                lineTabTouchpad.setVisibility(View.VISIBLE);
                rlParticipants.setVisibility(View.GONE);
                rlTouchpad.setVisibility(View.VISIBLE);
                tvTabOnline.setTextColor(0xFF5B5B5B);
                tvTabTouchpad.setTextColor(0xFF1B9AFC);
            } else {
                lineTabOnline.setVisibility(View.INVISIBLE);
                lineTabTouchpad.setVisibility(View.VISIBLE);
                rlParticipants.setVisibility(View.GONE);
                rlTouchpad.setVisibility(View.VISIBLE);
                tvTabOnline.setTextColor(0xFF5B5B5B);
                tvTabTouchpad.setTextColor(0xFF1B9AFC);
            }

        } else if (i == R.id.btn_camera_control) {
            // The camera-control and user-list buttons each toggle their own panel and close the
            // other one, so at most one of the two is open after a tap.
            rlTouchpad.setVisibility(rlTouchpad.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            rlParticipants.setVisibility(View.GONE);
        } else if (i == R.id.iv_touchpad_close) {
            rlTouchpad.setVisibility(View.GONE);
        } else if (i == R.id.btn_userlist) {
            // Toggling the user list also closes the touchpad, for the same one-panel rule.
            rlParticipants.setVisibility(rlParticipants.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            rlTouchpad.setVisibility(View.GONE);
        } else if (i == R.id.iv_watermask_main) {
            if (webMore != null && webMore.getVisibility() == View.VISIBLE) {
                webMore.setVisibility(View.GONE);
            }
        }
    }

    //宫格点击事件
    View.OnClickListener onCellClickListener = v -> {
        NTLog.i("xyMeeting===>", "onClick(View v)");
        if (v instanceof VideoCell) {
            turnMain((VideoCell) v);
        }
    };

    /**
     * Swaps the videos of a tapped small cell and the main cell, then reorders videos so the new
     * main video is first, and does nothing when either cell has no video.
     */
    private void turnMain(VideoCell cell) {
        if (cell == null || cell.getLayoutInfo() == null) {
            return;
        }
        if (cellMain == null || cellMain.getLayoutInfo() == null) {
            return;
        }

        // The list is searched by reference, so the search finds the exact VideoInfo objects that
        // the cells hold.
        VideoInfo old = cellMain.getLayoutInfo();
        VideoInfo current = cell.getLayoutInfo();
        cellMain.setLayoutInfo(current);
        cell.setLayoutInfo(old);
        // Example with videos [A, B, C], A in the main cell and C tapped at i = 2: removing C and
        // A leaves [B], add(0, C) gives [C, B], and add(2, A) gives [C, B, A].
        for(int i = 0; i < videos.size(); i++) {
            if(videos.get(i) == current) {
                videos.remove(current);
                videos.remove(old);
                videos.add(0, current);
                videos.add(i, old);
                break;
            }
        }
        // Points meetingVideoInfo back at the reordered list, so the saved state keeps the new
        // main video first.
        meetingVideoInfo.videoInfos = videos;
    }

    /**
     * Builds the avatar address from Config.host and the alias; for the alias "abc" the path ends
     * in "/lightapp1/img/photo/abcmin.png".
     */
    private String getAvatarUrl(String alias) {
        return Config.host + "/lightapp1/img/photo/" + alias + "min.png";
    }

    /**
     * Draws a single line of the user's name followed by the alias onto an empty ARGB bitmap, and
     * puts the result over the main cell.
     */
    public void addWatermask() {
        List<String> lines = new ArrayList<>();
        lines.add(CommonUtils.mUserInfo.getName() + CommonUtils.mUserInfo.getAlias());
        Bitmap baseBitmap;
        // The canvas is 2400x1000 in landscape and 2000x1200 in portrait, so the text is laid out
        // for the orientation the activity was built in.
        if(isScreenLandscape()) {
            baseBitmap = Bitmap.createBitmap(2400, 1000, Bitmap.Config.ARGB_8888);
        } else {
            baseBitmap = Bitmap.createBitmap(2000, 1200, Bitmap.Config.ARGB_8888);
        }
        // The result is shown over the main cell; ivWMMain's click listener also closes the web
        // panel.
        Bitmap baseWithTextBitmap = WatermarkPhoto.addMultiLinesWatermarkXYMeeting(MeetingActivity3_dial3a.this,
                baseBitmap, lines);
        ivWMMain.setImageBitmap(baseWithTextBitmap);
    }

    /**
     * 保存数据
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the keys that onCreate's restore path reads; "isMicMute" is stored too, but the
        // mic state is then read back from the SDK.
        super.onSaveInstanceState(outState);
        outState.putParcelable("videoInfo", meetingVideoInfo);
        // Participants are wrapped in a ParticipantList so they can go into the bundle as one
        // Serializable.
        ParticipantList participantList = new ParticipantList();
        participantList.setParticipantList(participants);
        outState.putSerializable("participants", participantList);
        outState.putBoolean("isMuteMust", isMuteMust);
        outState.putBoolean("isMicMute", isMicMute);
    }

    /**
     * Reads the orientation from the current resource configuration, not from the requested
     * orientation, so it reflects the screen as it is now laid out.
     */
    public boolean isScreenLandscape() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the user's grant string with "0"; a null grant field would throw a
     * NullPointerException.
     */
    private boolean isLowGrant() {
        return CommonUtils.mUserInfo.XYNemoVideoGrant.equals("0");
    }

    /**
     * Same watermark text as addWatermask, but always on a 2000x1200 canvas, and returned instead
     * of shown; it is used for each small cell.
     */
    public Bitmap getWatermask() {
        List<String> lines = new ArrayList<>();
        lines.add(CommonUtils.mUserInfo.getName() + CommonUtils.mUserInfo.getAlias());
        Bitmap baseBitmap;
        baseBitmap = Bitmap.createBitmap(2000, 1200, Bitmap.Config.ARGB_8888);
        return WatermarkPhoto.addMultiLinesWatermarkXYMeeting(MeetingActivity3_dial3a.this,
                baseBitmap, lines);
    }

    /**
     * Pushes the mute state to the SDK audio and sets only the label and background; the icon and
     * any hand-up wording are left to the caller.
     */
    @Override
    public void setMicMute(boolean isMute) {
        NemoSDK.getInstance().setAudioMute(isMute);
        // Muted shows the start-talking label on the "on" background; unmuted shows stop-talking
        // on the "off" background, each in its landscape or portrait shape.
        if (isMute) {
            tvMicSwitch.setText("开始讲话");
            if (isScreenLandscape()) {
                vMicSwitch.setBackgroundResource(R.drawable.bg_mic_on);
            } else {
                vMicSwitch.setBackgroundResource(R.drawable.bg_mic_on_long);
            }
        } else {
            tvMicSwitch.setText("结束讲话");
            if (isScreenLandscape()) {
                vMicSwitch.setBackgroundResource(R.drawable.bg_mic_off);
            } else {
                vMicSwitch.setBackgroundResource(R.drawable.bg_mic_off_long);
            }
        }
    }

    /**
     * Sends the hand-up or hand-down request to the SDK; both states keep the hand-up icon and the
     * "on" background, and only the label differs.
     */
    public void setHandup(boolean isHandUp) {
        if (isHandUp) {
            NemoSDK.getInstance().handUp();
            ivMicSwitch.setImageDrawable(getDrawable(R.drawable.icon_put_hands_up));
            tvMicSwitch.setText("取消举手");
            if (isScreenLandscape()) {
                vMicSwitch.setBackgroundResource(R.drawable.bg_mic_on);
            } else {
                vMicSwitch.setBackgroundResource(R.drawable.bg_mic_on_long);
            }
        } else {
            NemoSDK.getInstance().handDown();
            ivMicSwitch.setImageDrawable(getDrawable(R.drawable.icon_put_hands_up));
            tvMicSwitch.setText("举手");
            if (isScreenLandscape()) {
                vMicSwitch.setBackgroundResource(R.drawable.bg_mic_on);
            } else {
                vMicSwitch.setBackgroundResource(R.drawable.bg_mic_on_long);
            }
        }
    }

    /**
     * Created in onCreate and used both to bind the background call service and to stop it in
     * onDestroy.
     */
    private Intent backgroundCallService;

    /**
     * The binding only keeps the service running with BIND_AUTO_CREATE; both callbacks are empty,
     * so no binder is kept.
     */
    private ServiceConnection xyCallConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
