package com.valvirex.sdk.otf;

import com.valvirex.rxbus.BusEvent;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): receives the call module's
 * session events (3004, a CallSession in the data).
 */
public interface SessionListener {
    void dispatch(BusEvent event);
}
