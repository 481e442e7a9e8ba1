package com.valvirex.sdk.otf;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): one participant asked for in
 * a custom layout.
 */
public class LayoutElement {
    private int participantId;
    private ResolutionRatio resolutionRatio;

    public int getParticipantId() {
        return participantId;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public void setResolutionRatio(ResolutionRatio resolutionRatio) {
        this.resolutionRatio = resolutionRatio;
    }
}
