/*
 * Static wrappers with no state beyond the fixed tag, so the calls need no setup and may come in
 * any order.
 */
package android.log;

import android.util.Log;

/**
 * The call module's log front: tagged lines go to android.util.Log, untagged ones under "L".
 */
public class L {
    private static final String TAG = "L";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Logs the message at error level together with the throwable's stack trace, always under the
     * fixed tag.
     */
    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
