/*
 * Produces watermarked copies of Android bitmaps: one text string centered or at a fixed top-left
 * offset, several text lines tiled in tilted rows across the image, or a second bitmap centered on
 * top. The text paths size their Paint in dp through dp2px. Single-string text is drawn onto a
 * mutable copy made by drawTextToBitmap, and bitmap overlays go through createWatermask. The
 * source bitmap itself is not drawn on.
 */
package com.hc.myvideo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import java.util.List;

public class WatermarkPhoto {
    /**
     * 将文字写在图片上
     *
     * @param context  the context
     * @param src      原图
     * @param watermak 文字
     * @return the bitmap
     */
    public static Bitmap drawWatermaskCenter(Context context, Bitmap src,
                                             String watermak, int fontSize) {
        // A font size of 0 falls back to 24 dp.
        if (fontSize == 0) fontSize = 24;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(dp2px(context, fontSize));
        Rect bounds = new Rect();
        paint.getTextBounds(watermak, 0, watermak.length(), bounds);
        // The text box is centered, and y is a baseline. For a 1080x720 image and 200x40 bounds, x
        // = 440 and y = 380.
        int x = (src.getWidth() - bounds.width()) / 2;
        int y = (src.getHeight() + bounds.height()) / 2;
        return drawTextToBitmap(src, watermak, paint, x, y);
    }

    public static Bitmap drawWatermaskTopLeft(Context context, Bitmap src,
                                              String watermak, int fontSize) {
        if (fontSize == 0) fontSize = 12;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(dp2px(context, fontSize));
        Rect bounds = new Rect();
        paint.getTextBounds(watermak, 0, watermak.length(), bounds);
        // These are fixed pixel offsets, not scaled by density. The value 48 is the baseline, so
        // the text sits above it.
        int x = 12;
        int y = 48;
        return drawTextToBitmap(src, watermak, paint, x, y);
    }

    public static Bitmap addMultiLinesWatermarkXYMeeting(Context context, Bitmap src,
                                                         List<String> strs) {
        // The color value 0x88ffffff is white with alpha 0x88, so it is partly transparent.
        return addMultiLinesWatermark(context, src, strs, 36, 0x88ffffff);
    }

    public static Bitmap addMultiLinesWatermark(Context context, Bitmap src,
                                                List<String> strs, int fontSize, int color) {
        int w = src.getWidth();
        // Rows are laid out over twice the source height, and x runs from -w to w. This lets the
        // tilted rows still reach across the whole image.
        int h = src.getHeight() * 2;
        //倾转角度
        float degree = -15;
        //平铺间距
        int paddingWidth = 3;
        int paddingHeight = 4;

        android.graphics.Bitmap.Config bitmapConfig = src.getConfig();
        if (bitmapConfig == null) {
            bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        }

        Bitmap newB = src.copy(bitmapConfig, true);
        Canvas cv = new Canvas(newB);

        cv.drawBitmap(newB, 0, 0, null);
        cv.rotate(degree);
        // 抗锯齿
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);

        paint.setTextSize(dp2px(context, fontSize));
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        // The horizontal tile step comes only from the first string's width. An empty list fails
        // here.
        float txtW = paint.measureText(strs.get(0));
        int lineOffset = 0;
        // Line spacing is fontSize times 4 and is used as pixels, not dp. With 36 it is 144 px.
        int lineSpacing = fontSize * paddingHeight;
        int ySpacing = h / 10;
        int y = ySpacing;
        int cnt = 0, startD = 0;
        float x;
        while (y <= h) {
            // Odd rows start one text width further right, so the tiles stagger.
            startD = cnt % 2;
            x = -w + startD * txtW;
            for (; x < w; ) {
                lineOffset = 0;
                for (String msg : strs) {
                    cv.drawText(msg, x, y + lineOffset, paint);
                    lineOffset += lineSpacing;
                }
                x += (paddingWidth * txtW);
            }
            // With a 720-high source, h = 1440 and ySpacing = 144. Rows then fall at 144, 294, 444
            // and so on.
            y += ySpacing + paddingWidth * 2;
            cnt++;
        }
        cv.save();
        cv.restore();
        return newB;
    }


    /**
     * 将图片加上水印
     *
     * @param src       原图
     * @param watermark 水印
     * @return the bitmap
     */
    public static Bitmap drawWatermaskCenter(Bitmap src, Bitmap watermark) {
        // If the watermark is larger than src, the offsets go negative and it is cropped on both
        // sides.
        int x = (src.getWidth() - watermark.getWidth()) / 2;
        int y = (src.getHeight() - watermark.getHeight()) / 2;
        return createWatermask(src, watermark, x, y);
    }

    private static Bitmap createWatermask(Bitmap src, Bitmap watermark, int x, int y) {
        // A null src gives null. The watermark must not be null.
        if (src == null) {
            return null;
        }

        int w = src.getWidth();
        int h = src.getHeight();
        // The output is ARGB_8888 whatever the source config is.
        Bitmap newB = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newB);
        cv.drawBitmap(src, 0, 0, null);
        cv.drawBitmap(watermark, x, y, null);
        cv.save();
        cv.restore();
        return newB;
    }

    private static Bitmap drawTextToBitmap(Bitmap bitmap, String text, Paint paint, int paddingLeft, int paddingTop) {
        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
        paint.setDither(true); // 获取跟清晰的图像采样
        paint.setFilterBitmap(true);// 过滤一些
        if (bitmapConfig == null) {
            bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        }
        // Canvas needs a mutable bitmap, so the text is drawn on a copy.
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, paddingLeft, paddingTop, paint);
        return bitmap;
    }

    private static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 12 dp at density 2.625 gives 31.5 +
        // 0.5, which becomes 32.
        return (int) (dp * scale + 0.5f);
    }

}
