/*
 * Static helpers that share no state: rename builds time-stamped file names, and makePictureClean
 * writes a bitmap as a JPEG file.
 */
package com.solvodor.portal.view.ui.spot.utils;

import android.graphics.Bitmap;

import com.solvodor.common.log.NTLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具: names and writes the pictures and videos that the screens keep.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /** A new file name: the prefix, the time to the millisecond, the suffix (avatar20240102030405678.jpg). */
    public static String rename(String prefix, String suffix) {
        // A new formatter per call, since SimpleDateFormat is not safe to share across threads.
        // Two calls within the same millisecond return the same name, so a second file would
        // overwrite the first.
        return prefix + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date()) + suffix;
    }

    /** Writes the picture as a JPEG named name in dir (made if missing); null when there is none or it can't be written. */
    public static File makePictureClean(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        // An existing directory is used as it is; a path that names a file, or one that cannot be
        // created, gives null.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100. A false from compress gives null, and the stream is closed either way
            // by the try.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) ? file : null;
        } catch (IOException e) {
            // Write errors are logged and reported as null, not thrown.
            NTLog.e(TAG, e.getMessage(), e);
            return null;
        }
    }
}
