/*
 * Immutable: each value is fixed in the constructor and returned as given, and toString prints all
 * three for logs.
 */
package com.valvirex.module.call.data;

/**
 * One participant's place in the layout the engine reports: who, under which name, and the state
 * of its video ("kLayoutStateObserving" when it is only watched).
 */
public class SDKLayoutInfo {
    private final int participantId;
    private final String remoteName;
    /**
     * Held as a plain string, so callers must compare it with equals against the exact text, such
     * as the observing state; no enum checks it.
     */
    private final String layoutVideoState;

    public SDKLayoutInfo(int participantId, String remoteName, String layoutVideoState) {
        this.participantId = participantId;
        this.remoteName = remoteName;
        this.layoutVideoState = layoutVideoState;
    }

    public int getParticipantId() {
        return participantId;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public String getLayoutVideoState() {
        return layoutVideoState;
    }

    @Override
    public String toString() {
        return "SDKLayoutInfo{participantId=" + participantId + ", remoteName=" + remoteName
                + ", layoutVideoState=" + layoutVideoState + "}";
    }
}
