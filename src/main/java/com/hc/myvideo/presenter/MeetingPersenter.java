/*
 * A presenter that hands the video-call SDK's listener events to the view. When no call is
 * connected, it also runs SDK init, layout setup, sign-in and the call, in that order. Each of
 * those steps starts from the previous step's success callback: connect, then makeCall with the
 * number taken from the screen's intent. Every failure ends in callFail, which closes the screen.
 * The static inCall flag is shared by all presenter instances and follows the SDK's connected and
 * disconnected states.
 */
package com.hc.myvideo.presenter;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.hc.myvideo.IMeeting;
import com.hc.myvideo.XyCallContract;
import com.hc.myvideo.ui.XYLoginActivity;
import com.hc.myvideo.utils.NTLayoutBuilder;
import com.solvodor.common.config.Config;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.CommonUtils;
import com.valvirex.sdk.otf.ConnectNemoCallback;
import com.valvirex.sdk.otf.MakeCallResponse;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.NemoSDKListener;
import com.valvirex.sdk.otf.RosterWrapper;
import com.valvirex.sdk.otf.VideoInfo;

import java.util.List;

/**
 * Joins the meeting screen to the video-call SDK: the first start signs the user in and calls the
 * meeting number the screen was opened with; a start while that call lasts (the screen recreated
 * after a rotation) only hands the SDK's events to the new screen.
 */
public class MeetingPersenter implements XyCallContract.Presenter, IMeeting {
    private static final String TAG = "MeetingPersenter";
    /** Whether the SDK holds a connected call, which a recreated screen takes over. */
    private static boolean inCall;

    /**
     * The screen that receives every SDK event; the meeting number is also read through its
     * activity.
     */
    private final XyCallContract.View view;

    public MeetingPersenter(XyCallContract.View view) {
        this.view = view;
    }

    @Override
    public void initXY(Context context) {
        // Config.host is the portal address, so the SDK talks to the same server as the rest of
        // the app.
        NemoSDK.getInstance().init(context, Config.host);
    }

    @Override
    public void login(ConnectNemoCallback connectNemoCallback) {
        // Signs in with the alias of CommonUtils.mUserInfo, so that user must already be set by
        // the app's own login.
        NemoSDK.getInstance().connect(CommonUtils.mUserInfo.getAlias(), connectNemoCallback);
    }

    @Override
    public void start() {
        // The listener is set before the inCall check, so it is installed on every start,
        // including one that returns early.
        NemoSDK.getInstance().setNemoSDKListener(new NemoSDKListener() {
            @Override
            public void onCallStateChange(String callState, String reason) {
                // Only these two states change inCall; any other state leaves the flag and the
                // view as they are.
                if ("CALL_STATE_CONNECTED".equals(callState)) {
                    inCall = true;
                    view.showCallConnected();
                } else if ("CALL_STATE_DISCONNECTED".equals(callState)) {
                    // Cleared here so that the next start makes a fresh call instead of taking one
                    // over.
                    inCall = false;
                    view.showCallDisconnected(reason);
                }
            }

            @Override
            public void onRosterChange(RosterWrapper roster) {
                // the SDK reports one kind of roster, the people in the meeting
                view.onRosterChanged(0, roster);
            }

            @Override
            public void onVideoDataSourceChange(List<VideoInfo> videoInfos) {
                // Always passes false; what that argument means is decided by the view.
                view.showVideoDataSourceChange(videoInfos, false);
            }

            @Override
            public void onConfMgmtStateChanged(String operation, boolean muteDisable, String chairmanUri) {
                view.showConfMgmtStateChanged(operation, muteDisable, chairmanUri);
            }

            @Override
            public void onKickOut(int code, String reason) {
                view.showKickout(code, reason);
            }
        });
        // A connected call is taken over as it is: no init, no sign-in and no dialling.
        if (inCall) {
            return;
        }
        initXY(view.getCallActivity());
        NemoSDK.getInstance().setLayoutBuilder(new NTLayoutBuilder());
        // makeCall runs only from the sign-in success callback, so a failed sign-in never dials;
        // both kinds of failure end in callFail.
        login(new ConnectNemoCallback() {
            @Override
            public void onSuccess() {
                joinMeeting(new MakeCallResponse() {
                    @Override
                    public void onCallSuccess() {
                        // Logs the number that was dialled, not an id from the SDK.
                        callSuccess(getNumber());
                    }

                    @Override
                    public void onCallFail(String reason) {
                        callFail(reason);
                    }
                });
            }

            @Override
            public void onFailed(String reason) {
                callFail(reason);
            }
        });
    }

    @Override
    public void joinMeeting(MakeCallResponse response) {
        // The number is read from the intent when the call is made; if the extra is missing,
        // makeCall gets null.
        NemoSDK.getInstance().makeCall(getNumber(), response);
    }

    @Override
    public void callSuccess(String confid) {
        NTLog.i(TAG, "joined meeting " + confid);
    }

    /**
     * The meeting could not be joined: says why and closes the meeting screen.
     */
    @Override
    public void callFail(String msg) {
        Activity activity = view.getCallActivity();
        // The toast is created on the activity that finish then closes.
        Toast.makeText(activity, "加入会议失败：" + msg, Toast.LENGTH_LONG).show();
        activity.finish();
    }

    private String getNumber() {
        // Reads the extra that XYLoginActivity sets: the trimmed text the user typed.
        return view.getCallActivity().getIntent().getStringExtra(XYLoginActivity.EXTRA_MEETING_NUMBER);
    }
}
