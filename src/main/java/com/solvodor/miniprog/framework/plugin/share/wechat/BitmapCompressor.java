package com.solvodor.miniprog.framework.plugin.share.wechat;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class BitmapCompressor {

    // 逐步降低JPEG质量，直到小于32KB
    public static byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Each pass lowers quality by 10. The loop stops at quality 0, the lowest value
        // Bitmap.compress accepts, even if the image is still too large.
        while (baos.toByteArray().length / 1024 >= 32 && options > 0) {
            options -= 10;
            // Clears the previous attempt so the size check only measures the newest encoding.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        byte[] bitmapByte = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapByte;
    }
}
