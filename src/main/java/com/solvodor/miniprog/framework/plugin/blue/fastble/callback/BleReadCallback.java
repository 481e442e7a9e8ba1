/*
 * Receives the outcome of one characteristic read: the bytes read on success, or a failure with no
 * further detail.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble.callback;

import android.os.Handler;

/** The result of one characteristic read; key is the characteristic, handler holds its timeout. */
public abstract class BleReadCallback {
    public String key;
    public Handler handler;

    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure();
}
