package com.valvirex.sdk.otf;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): the answer to
 * {@link NemoSDK#connect}.
 */
public interface ConnectNemoCallback {
    void onSuccess();

    void onFailed(String reason);
}
