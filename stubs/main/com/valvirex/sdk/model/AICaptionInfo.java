package com.valvirex.sdk.model;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): a caption line the meeting's
 * speech recognition would send. The call module only forwards it.
 */
public class AICaptionInfo {
}
