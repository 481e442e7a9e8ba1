package com.solvodor.element.share.wechat;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Utils for share to WeChat.
 */
public final class BitmapUtils {

    // 32KB
    private static final int MAX_THUMB_BUFFER = 32 * 1024;

    /**
     * Compress image buffer to Specific buffer.
     * @param bitmap image.
     * @return byte[] of compressed image.
     */
    public static byte[] compressThumbnail(Bitmap bitmap) {
        // Starts at quality 100 and lowers it by 10 until the JPEG is under 32KB or quality is 0.
        // For example, 40KB at 100, then 31KB at 90, stops at 90.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        // 循环判断如果压缩后图片是否大于32KB,大于继续压缩
        while (baos.toByteArray().length / 1024 >= MAX_THUMB_BUFFER / 1024 && quality > 0) {
            quality -= 10;// 每次都减少10
            baos.reset();// 重置baos,清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据放入baos
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
