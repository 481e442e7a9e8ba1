/*
 * An immutable one-field wrapper whose getter returns the same VideoInfo it was built with.
 */
package com.hc.myvideo.ui;

import com.valvirex.sdk.otf.VideoInfo;

/**
 * Wraps one VideoInfo of a restored meeting screen.
 */
public class NTVideoInfo {
    private final VideoInfo videoInfo;

    public NTVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
