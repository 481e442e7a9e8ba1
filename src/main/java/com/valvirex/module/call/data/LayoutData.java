/*
 * Immutable apart from the list: the constructor keeps the caller's list itself and getLayoutInfos
 * returns that same list, so a change made by either side is seen by the other. The three modified
 * flags and myParticipantId are stored but have no getters.
 */
package com.valvirex.module.call.data;

import java.util.ArrayList;

/**
 * A layout change: what changed, the local participant's id and the new layout.
 */
public class LayoutData {
    private final boolean speakerModified;
    private final boolean optionModified;
    private final boolean trackingModified;
    private final int myParticipantId;
    private final ArrayList<SDKLayoutInfo> layoutInfos;

    public LayoutData(boolean speakerModified, boolean optionModified, boolean trackingModified, int myParticipantId,
                      ArrayList<SDKLayoutInfo> layoutInfos) {
        this.speakerModified = speakerModified;
        this.optionModified = optionModified;
        this.trackingModified = trackingModified;
        this.myParticipantId = myParticipantId;
        this.layoutInfos = layoutInfos;
    }

    public ArrayList<SDKLayoutInfo> getLayoutInfos() {
        return layoutInfos;
    }
}
