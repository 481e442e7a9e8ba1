package com.valvirex.sdk.otf;

import java.util.List;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): the participants whose video
 * the app asks the meeting for.
 */
public class CustomLayout {
    private final List<LayoutElement> elements;

    public CustomLayout(List<LayoutElement> elements) {
        this.elements = elements;
    }

    public List<LayoutElement> getElements() {
        return elements;
    }
}
