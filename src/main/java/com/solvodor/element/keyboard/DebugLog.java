/*
 * Logs non-empty messages at error level under a fixed tag, only while debugEnabled is true.
 */
package com.solvodor.element.keyboard;

import android.text.TextUtils;
import android.util.Log;

public final class DebugLog {
    public static boolean debugEnabled;

    public static void log(String message) {
        if (debugEnabled && !TextUtils.isEmpty(message)) {
            Log.e("----MobilePay", message);
        }
    }
}
