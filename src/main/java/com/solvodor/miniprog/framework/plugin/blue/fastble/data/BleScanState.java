/*
 * Two scan states, each with an integer code: idle is -1 and scanning is 1.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble.data;

/**
 * scan state
 */

public enum BleScanState {

    STATE_IDLE(-1),

    STATE_SCANNING(1);

    private int code;

    BleScanState(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
