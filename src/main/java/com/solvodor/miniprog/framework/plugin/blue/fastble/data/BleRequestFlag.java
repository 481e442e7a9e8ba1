/*
 * Pairs a request code with a finished flag that starts false.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble.data;

/**
 * request flag
 */

public final class BleRequestFlag {
    public int requestCode;
    public boolean finished;

    public BleRequestFlag(int requestCode) {
        this.requestCode = requestCode;
    }
}
