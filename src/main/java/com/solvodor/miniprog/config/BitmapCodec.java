/*
 * Converts bitmaps to and from Base64 strings and converts dp to pixels for the SDK's icons and
 * layout. Decoding falls back to the default icon from DefaultIconHelper and scales every result
 * it returns to 192 by 192. Encoding writes lossless PNG, and each method has no state of its own.
 */
package com.solvodor.miniprog.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.solvodor.miniprog.helper.DefaultIconHelper;
import com.solvodor.miniprog.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图像编码器
 */
public final class BitmapCodec {
    /**
     * 从BASE64字符串解码位图，若失败，则使用默认图标
     */
    public static Bitmap decodeBase64Bitmap(String base64String, Context context) {
        Bitmap bitmap = null;
        try {
            // 若传入字符串不为空
            if (!TextUtils.isEmpty(base64String)) {
                Logger.log("===================getBitBy64string====================非默认图");
                // Base64.decode throws IllegalArgumentException on bad input, and the catch
                // handles it. decodeByteArray returns null for bytes that are not an image. Both
                // cases lead to the default icon.
                byte[] b = Base64.decode(base64String, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == bitmap) {
            Logger.log("===================getBitBy64string====================默认图");
            bitmap = DefaultIconHelper.getDefaultIcon(context);
        }

        // 缩放位图
        if (bitmap != null) {
            // Every non-null result is forced to 192 by 192, whatever its size, so the aspect
            // ratio may change. At 4 bytes per pixel that is 147456 bytes.
            bitmap = Bitmap.createScaledBitmap(bitmap, 192, 192, true);
            Logger.log("===================bitmap大小1111====================" + bitmap.getByteCount());
        }
        return bitmap;
    }

    /**
     * 位图编码为BASE64字符串
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;

        try {
            if (bitmap == null) {
                // A null bitmap gives null, the same result as an IOException.
                return null;
            }

            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            baos.flush();
            baos.close();

            byte[] bitmapBytes = baos.toByteArray();
            // Base64.DEFAULT breaks the output into lines, so the string contains newline
            // characters.
            return Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 做dp与px的计算转换
     */
    public static int dpToPx(Context context, float dp) {
        // 得到屏幕的密度比例
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds to the nearest pixel. For example 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }
}
