package com.valvirex.sdk.otf;

import java.util.List;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): what the SDK tells the app
 * during a call. Callbacks come on the main thread.
 */
public interface NemoSDKListener {
    /**
     * callState is the call module's state ("CALL_STATE_CONNECTED", "CALL_STATE_DISCONNECTED" ...).
     */
    void onCallStateChange(String callState, String reason);

    void onRosterChange(RosterWrapper roster);

    void onVideoDataSourceChange(List<VideoInfo> videoInfos);

    /**
     * The meeting host's control: operation "mute" or "unmute", and whether the participant may not
     * unmute by itself.
     */
    void onConfMgmtStateChanged(String operation, boolean muteDisable, String chairmanUri);

    /**
     * The meeting server signed this account out (CallSdkJni.kickOut), with its reason.
     */
    void onKickOut(int code, String reason);
}
