/*
 * BleBluetooth calls onCharacteristicChanged on the main thread for every change while the
 * subscription is registered. onNotifyFailure comes from a timeout, a refused switch or a failed
 * descriptor write.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble.callback;

import android.os.Handler;

/**
 * A subscription to a characteristic's changes; key is the characteristic, handler holds the
 * subscription's timeout.
 */
public abstract class BleNotifyCallback {
    public String key;
    public Handler handler;

    /** The device has taken the subscription. */
    public void onNotifySuccess() {
    }

    public abstract void onNotifyFailure();

    public abstract void onCharacteristicChanged(byte[] data);
}
