/*
 * Writes SDK messages to the Android log under one tag, gated by two static flags set through
 * configure. Every level method shares text() to join its parts and cause() to pick a trailing
 * Throwable. Those are passed together to the matching Log call.
 */
package com.solvodor.miniprog.util;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

/**
 * The SDK's log: "debug" switches the debug and trace lines, "logable" the rest. Several
 * arguments are joined with ": " (a leading tag and a message); a Throwable is logged with its
 * stack trace.
 */
public final class Logger {
    private static final String TAG = "MiniProgram";
    /**
     * Both flags start false, so nothing is logged until configure turns them on.
     */
    private static boolean debug;
    private static boolean logable;
    /**
     * Stays 0 until markStart runs; a trace before that shows the time since boot, because
     * elapsedRealtime counts from boot.
     */
    private static long startTime;

    public static void configure(boolean debugOn, boolean logableOn) {
        debug = debugOn;
        logable = logableOn;
    }

    /** Marks the start of a launch; trace lines then show the time since. */
    public static void markStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    /** Logs the calling method, with the milliseconds since markStart. */
    public static void trace() {
        if (debug) {
            // Index 0 of the new stack trace is trace itself, and index 1 is the method that
            // called it.
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            Log.d(TAG, caller.getClassName() + "." + caller.getMethodName()
                    + " +" + (SystemClock.elapsedRealtime() - startTime) + "ms");
        }
    }

    public static void log(Object... parts) {
        // log and info write the same way, at info level when logable is set.
        if (logable) Log.i(TAG, text(parts), cause(parts));
    }

    public static void info(Object... parts) {
        if (logable) Log.i(TAG, text(parts), cause(parts));
    }

    public static void debug(Object... parts) {
        if (debug) Log.d(TAG, text(parts), cause(parts));
    }

    public static void warn(Object... parts) {
        if (logable) Log.w(TAG, text(parts), cause(parts));
    }

    public static void error(Object... parts) {
        if (logable) Log.e(TAG, text(parts), cause(parts));
    }

    /**
     * Every part is stringified, including a trailing Throwable. For example, error("Cache",
     * "miss", ex) gives "Cache: miss: " followed by ex.toString(), and ex is also passed for its
     * stack trace.
     */
    private static String text(Object[] parts) {
        String[] texts = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            texts[i] = String.valueOf(parts[i]);
        }
        return TextUtils.join(": ", texts);
    }

    private static Throwable cause(Object[] parts) {
        // Only the last part is checked; a Throwable elsewhere is only stringified. With no parts
        // the cause is null, and Log accepts a null throwable.
        Object last = parts.length == 0 ? null : parts[parts.length - 1];
        return last instanceof Throwable ? (Throwable) last : null;
    }
}
