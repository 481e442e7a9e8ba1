/*
 * Loads images from the classpath under /assets/keyboard/ and keeps decoded bitmaps by name for
 * the life of the class. Each call wraps the cached bitmap in a new Drawable: a NinePatchDrawable
 * when the bitmap carries a valid nine-patch chunk, otherwise a BitmapDrawable. An empty name, or
 * a file that is missing or cannot be decoded, yields null.
 */
package com.solvodor.element.keyboard.keys;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import java.util.HashMap;

public final class DrawableLoader {
    /**
     * Used only to reach Class.getResourceAsStream.
     */
    private static final DrawableLoader instance = new DrawableLoader();
    private static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    public static Drawable loadDrawable(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        String cacheName = name;
        Bitmap bitmap = bitmapCache.get(cacheName);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeStream(instance.getClass().getResourceAsStream("/assets/keyboard/" + name));
            // A failed decode is not cached, so the same name is read and decoded again on each
            // later call.
            if (bitmap == null) {
                return null;
            }
            bitmapCache.put(name, bitmap);
        }

        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
            return new BitmapDrawable(bitmap);
        }

        // The empty Rect gives the drawable zero padding.
        return new NinePatchDrawable(bitmap, chunk, new Rect(), name);
    }


}
