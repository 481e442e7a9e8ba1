/*
 * Mutable state of one call, keyed by the fixed callIndex and direction. The state, mode, URI,
 * reason and flags change through setters as the call moves on. Of detail and the two mute flags,
 * only toString reads them, so in this class they show up in logs alone.
 */
package com.valvirex.module.call.data;

/**
 * One call as the call module keeps it. Direction 0 is outgoing and 1 incoming; call mode 0 is
 * video, 1 audio only, 3 video while observing.
 */
public class CallSession {
    public final int callIndex;
    private String remoteUri;
    private final int direction;
    private int callMode;
    private String callState;
    private String reason;
    private String detail;
    private boolean muted;
    private boolean videoMuted;

    public CallSession(int callIndex, String remoteUri, int direction, int callMode, String callState) {
        this.callIndex = callIndex;
        this.remoteUri = remoteUri;
        this.direction = direction;
        this.callMode = callMode;
        this.callState = callState;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(String remoteUri) {
        this.remoteUri = remoteUri;
    }

    public int getCallMode() {
        return callMode;
    }

    public void setCallMode(int callMode) {
        this.callMode = callMode;
    }

    public String getCallState() {
        return callState;
    }

    public void setCallState(String callState) {
        this.callState = callState;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    public boolean isAudioOnly() {
        // Only mode 1 counts as audio only.
        return callMode == 1;
    }

    public boolean isVideoCall() {
        // The negation of isAudioOnly, so modes 0 and 3 and any unlisted value all count as video;
        // for example, mode 2 returns true.
        return !isAudioOnly();
    }

    @Override
    public String toString() {
        // Lists every field for logging, with null values printed as "null".
        return "CallSession{callIndex=" + callIndex + ", remoteUri=" + remoteUri + ", direction=" + direction
                + ", callMode=" + callMode + ", callState=" + callState + ", reason=" + reason + ", detail=" + detail
                + ", muted=" + muted + ", videoMuted=" + videoMuted + "}";
    }
}
