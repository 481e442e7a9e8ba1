/*
 * Asks the system media scanner to index one path, through the application context, with no MIME
 * type and no completion callback.
 */
package com.solvodor.miniprog.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Adds saved files to the media library, so that the gallery shows them. */
public final class MediaScanner {
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
