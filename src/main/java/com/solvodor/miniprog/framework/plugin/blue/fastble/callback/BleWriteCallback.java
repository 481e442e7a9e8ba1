/*
 * Receives a write's progress one packet at a time, with that packet's bytes, or a failure
 * carrying a BleException that says why.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble.callback;

import com.solvodor.miniprog.framework.plugin.blue.fastble.exception.BleException;

/** The result of a write, packet by packet: current of total packets, and the bytes written. */
public abstract class BleWriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
