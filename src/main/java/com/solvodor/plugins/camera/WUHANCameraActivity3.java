/*
 * Replaces the base screen's photo handling. The JPEG bytes are decoded to a bitmap and narrowed
 * to the requested width with the aspect ratio kept. The bitmap is then encoded twice, once plain
 * and once with the centred text drawn on it. Any decode or write failure goes through fail
 * instead of giving a result.
 */
package com.solvodor.plugins.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hc.myvideo.utils.WatermarkPhoto;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.Base64FileUtilsQ;
import com.solvodor.common.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The ID-card camera of NTUiPlugin's wuhanNeedIDCard and wuhanNeedIDCardTest (requests 1231 and
 * 1232). The "width" extra (an int, or the page's number as a String; 375 when it isn't a positive number)
 * is the width the photo is scaled down to. Two JPEGs are kept: the photo at the "bm" path
 * (ending ".jpg") and, at the same path ending "plus.jpg", the photo with the user's name and the
 * time written across it. The "width" and "height" extras give the photo's size, "size" the
 * watermarked file's bytes. Failures end with RESULT_CANCELED and a "reason".
 */
public class WUHANCameraActivity3 extends SociCameraActivity {
    private static final String TAG = WUHANCameraActivity3.class.getSimpleName();

    @Override
    protected void onPictureTaken(byte[] jpeg) {
        // decodeByteArray returns null when the bytes are not a readable image.
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (photo == null) {
            fail("获取照片失败，请重试");
            return;
        }
        int width = requestedWidth();
        // Only shrinks: a 3000 by 4000 photo with width 375 becomes 375 by 4000 * 375 / 3000 =
        // 500, while a narrower photo keeps its size.
        if (photo.getWidth() > width) {
            photo = Bitmap.createScaledBitmap(photo, width, photo.getHeight() * width / photo.getWidth(), true);
        }
        String text = CommonUtils.mUserInfo.getName() + " "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        try {
            File plain = new File(Base64FileUtilsQ.getPathCache(this), "idcard" + System.currentTimeMillis() + ".jpg");
            // For example, idcard123.jpg becomes idcard123plus.jpg, beside the plain file.
            File marked = new File(plain.getPath().replace(".jpg", "plus.jpg"));
            write(photo, plain);
            write(WatermarkPhoto.drawWatermaskCenter(this, photo, text, 0), marked);
            setResult(RESULT_OK, new Intent().putExtra("bm", plain.getPath())
                    .putExtra("width", photo.getWidth()).putExtra("height", photo.getHeight())
                    .putExtra("size", (int) marked.length()));
            finish();
        } catch (IOException e) {
            NTLog.e(TAG, e.getMessage(), e);
            fail("获取照片失败，请重试");
        }
    }

    private int requestedWidth() {
        // The extra may be an Integer or a String, and String.valueOf turns either into text. A
        // missing extra becomes the text null, which fails to parse and gives 375.
        Object width = getIntent().getExtras() == null ? null : getIntent().getExtras().get("width");
        try {
            int w = Integer.parseInt(String.valueOf(width).trim());
            // Zero or a negative number also falls back to 375.
            return w > 0 ? w : 375;
        } catch (NumberFormatException e) {
            return 375;
        }
    }

    private static void write(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; try-with-resources closes the stream even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
