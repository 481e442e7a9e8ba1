/*
 * Holds one static helper that compresses a bitmap straight into the stream the content resolver
 * opens for the uri, and reports the outcome as a boolean instead of throwing.
 */
package com.solvodor.common.customview.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.solvodor.common.log.NTLog;

import java.io.OutputStream;

/** Saving a crop view's output. */
public final class CropUtil {

    private CropUtil() {
    }

    /** Writes the picture to the uri (file or content) as a JPEG of the quality; false on failure. */
    public static boolean saveOutput(Context context, Uri saveUri, Bitmap picture, int quality) {
        if (picture == null) {
            return false;
        }
        // try-with-resources closes the stream whether compressing succeeds or fails; an exception
        // from opening, compressing or closing is logged and gives false.
        try (OutputStream out = context.getContentResolver().openOutputStream(saveUri)) {
            return picture.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            NTLog.e("CropUtil", e.getMessage(), e);
            return false;
        }
    }
}
