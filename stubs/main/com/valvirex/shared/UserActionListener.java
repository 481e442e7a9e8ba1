package com.valvirex.shared;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): the SDK's user-action
 * callback type, which Dial only holds.
 */
public interface UserActionListener {
}
