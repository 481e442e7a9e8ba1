package com.valvirex.sdk.otf;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): the answer to
 * {@link NemoSDK#makeCall}, given once the call connects or ends.
 */
public interface MakeCallResponse {
    void onCallSuccess();

    void onCallFail(String reason);
}
