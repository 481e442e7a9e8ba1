package com.valvirex.sdk.otf;

import vulture.module.call.sdk.CallSdkJniListener;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): hands the current roster to
 * the app's LayoutBuilder, which picks the participants to show.
 */
public class LayoutPolicy {
    private final CallSdkJniListener.PostRosterInfo rosterInfo;

    public LayoutPolicy(CallSdkJniListener.PostRosterInfo rosterInfo) {
        this.rosterInfo = rosterInfo;
    }

    public CallSdkJniListener.PostRosterInfo getRosterInfo() {
        return rosterInfo;
    }

    public interface LayoutBuilder {
        java.util.List<LayoutElement> compute(LayoutPolicy layoutPolicy);
    }
}
