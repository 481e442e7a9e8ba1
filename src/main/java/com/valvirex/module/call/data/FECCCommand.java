/*
 * Pan, tilt and zoom each have a pair of directions and a separate stop constant.
 */
package com.valvirex.module.call.data;

/**
 * Far-end camera control commands.
 */
public enum FECCCommand {
    FECC_TURN_LEFT,
    FECC_TURN_RIGHT,
    FECC_TURN_STOP,
    TILT_CAMERA_TURN_UP,
    TILT_CAMERA_TURN_DOWN,
    TILT_CAMERA_TURN_STOP,
    FECC_ZOOM_IN,
    FECC_ZOOM_OUT,
    FECC_ZOOM_TURN_STOP
}
