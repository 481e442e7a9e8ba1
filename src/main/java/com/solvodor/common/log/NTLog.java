/*
 * Every public logging call goes through log. log drops messages below the current level, adds any
 * throwable's stack trace, and prints to logcat when print is set. When writing is on, it also
 * appends one timestamped line to today's file. All settings are static and come from init; before
 * init, messages at INFO and above are printed and nothing is written, since logDir is null.
 * Appends are synchronized on the class, so lines from different threads are written one at a
 * time.
 */
package com.solvodor.common.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具: prints to logcat and, when asked, appends each line to a daily file
 * NTLog/&lt;package&gt;/log/yyyy-MM-dd.log on external storage (the folder that
 * CommonRequest.sendLogByPackage uploads). Messages below the level set by init are dropped.
 */
public class NTLog {
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    private static boolean print = true;
    private static boolean write = false;
    private static int level = INFO;
    private static File logDir;

    public static synchronized void init(Context context, boolean isPrint, int logLevel, boolean isWrite) {
        print = isPrint;
        level = logLevel;
        write = isWrite;
        // The folder is only named here; append creates it on the first write.
        logDir = new File(Environment.getExternalStorageDirectory(), "NTLog/" + context.getPackageName() + "/log");
    }

    /** The log file of today, or null when writing is off. */
    public static synchronized File getLogFile() {
        if (!write || logDir == null) {
            return null;
        }
        // The date is taken at each call, so a session that crosses midnight goes on in the next
        // day's file.
        return new File(logDir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".log");
    }

    public static void i(String tag, String msg) {
        log(INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        log(ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(ERROR, tag, msg, tr);
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        // Priorities are the Log constants, so a level of WARN drops the i calls and keeps w and
        // e.
        if (priority < level) {
            return;
        }
        String text = String.valueOf(msg);
        if (tr != null) {
            StringWriter trace = new StringWriter();
            tr.printStackTrace(new PrintWriter(trace));
            text += '\n' + trace.toString();
        }
        if (print) {
            Log.println(priority, String.valueOf(tag), text);
        }
        File file = getLogFile();
        if (file != null) {
            append(file, new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + "VDIWEA".charAt(Math.max(0, priority - Log.VERBOSE)) + "/" + tag + ": " + text + "\n");
        }
    }

    private static synchronized void append(File file, String line) {
        File dir = file.getParentFile();
        // If the folder cannot be made, the line is dropped and nothing is reported.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The file is opened in append mode and closed again after every line.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line);
        } catch (IOException e) {
            Log.e("NTLog", "write " + file + ": " + e);
        }
    }
}
