/*
 * Told when a scan begins and, once it ends, given the devices found; BleScanner passes null when
 * no scan could start.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble.callback;

import com.solvodor.miniprog.framework.plugin.blue.fastble.data.BleScanResult;

import java.util.List;

/** A scan's start, and the devices it found when it ends. */
public abstract class BleScanCallback {
    public abstract void onScanStarted();

    public abstract void onFinish(List<BleScanResult> scanResultList);
}
