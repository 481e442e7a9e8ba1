package com.valvirex.sdk.otf;

import java.util.List;

import vulture.module.call.sdk.CallSdkJniListener;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): the meeting's participants as
 * the app gets them.
 */
public class RosterWrapper {
    private final List<CallSdkJniListener.MiniRosterInfo> rosters;

    public RosterWrapper(List<CallSdkJniListener.MiniRosterInfo> rosters) {
        this.rosters = rosters;
    }

    public List<CallSdkJniListener.MiniRosterInfo> getRosters() {
        return rosters;
    }
}
