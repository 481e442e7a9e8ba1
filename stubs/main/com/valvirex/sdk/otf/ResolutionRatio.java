package com.valvirex.sdk.otf;

/**
 * Stand-in for the video-call SDK (no call engine, media devices or meeting server here): the resolution a layout
 * element asks for.
 */
public enum ResolutionRatio {
    RESO_720P_BASE
}
