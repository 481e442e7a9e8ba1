/*
 * Writes error messages to Android's log under one tag, unless enabled has been switched off.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble.utils;

import android.util.Log;

/** The Bluetooth layer's log, on when the SDK is in debug mode. */
public final class BleLog {
    public static boolean enabled = true;

    public static void error(String msg) {
        if (enabled) {
            Log.e("FastBle", msg);
        }
    }
}
