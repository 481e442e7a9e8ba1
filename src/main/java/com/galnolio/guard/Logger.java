/*
 * Passes each message unchanged to logcat at info level, under the RiskSdk tag.
 */
package com.galnolio.guard;

import android.util.Log;

/**
 * Writes the SDK's log lines, which reach it already encoded.
 */
public class Logger {
    public static void log(String message) {
        Log.i("RiskSdk", message);
    }
}
