/*
 * Re-encodes an image file as a JPEG under a size limit given in kilobytes. When maxSize is -1,
 * compressImage decodes the bitmap unchanged. Otherwise it downsamples it, scales it so its longer
 * side is about maxSize, and turns it by the angle from getExifRotation. It then lowers the JPEG
 * quality step by step until the bytes fit or the quality floor is reached, and writes them to
 * out.
 */
package com.solvodor.element.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>描述：图片压缩工具</p>
 * 　　提供图片压缩功能<br>
 */
public class ImageCompressor {
    private static final String TAG = ImageCompressor.class.getSimpleName();

    public static File compressImage(final String imgPath, final File out, final int sizelimit, final int maxSize) {
        FileOutputStream outStream = null;
        Bitmap unscaledBitmap = null;
        //先调整分辨率
        if (maxSize == -1) {
            unscaledBitmap = BitmapFactory.decodeFile(imgPath);
        } else {
            int orientation = getExifRotation(imgPath);

            float maxHeight = maxSize;
            float maxWidth = maxSize;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the dimensions first, so the full image is not held before the sample
            // size is set.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(imgPath, options);

            float actualHeight = options.outHeight;
            float actualWidth = options.outWidth;
            float imgRatio = 0f;

            // imgRatio is the longer side divided by maxSize, and is set only when that side is
            // larger. A 4000x3000 image with maxSize 1080 gives 3.7037.
            if (actualWidth > actualHeight) {
                if (actualWidth > maxWidth) {
                    imgRatio = actualWidth / maxWidth;
                }
            } else if (actualWidth < actualHeight) {
                if (actualHeight > maxHeight) {
                    imgRatio = actualHeight / maxHeight;
                }
            } else {
                if (actualHeight > maxHeight) {
                    imgRatio = actualHeight / maxHeight;
                }
            }
            if (imgRatio <= 0.0) imgRatio = 1.0f;
            // The truncated ratio, 3 in the example, only coarsens the decode. createScaledBitmap
            // then sizes the result from the original dimensions, 1080x810 here.
            options.inSampleSize = (int) imgRatio;

            options.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(imgPath, options);
            unscaledBitmap = Bitmap.createScaledBitmap(bmp, (int) (actualWidth / imgRatio), (int) (actualHeight / imgRatio), true);
            // Rotation is about the centre, and createBitmap sizes its output to fit, so 90 or 270
            // swap width and height. The unrotated bitmap is recycled afterwards.
            if (orientation != 0 && unscaledBitmap != null) {
                Matrix m = new Matrix();
                m.setRotate(orientation, unscaledBitmap.getWidth() / 2, unscaledBitmap.getHeight() / 2);
                Bitmap rotatedBitmap = Bitmap.createBitmap(unscaledBitmap, 0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), m, true);
                if (unscaledBitmap != null) {
                    unscaledBitmap.recycle();
                    unscaledBitmap = null;
                }
                unscaledBitmap = rotatedBitmap;
            }
        }
        //判断大小与JPEG压缩质量
        try {
            if (!out.exists()) {
                out.createNewFile();
            }

            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            unscaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOutputStream);

            final int KB = 1024;
            // Quality goes 100, 90 … 10 in steps of 10, then 8, 6, 4, 2. The loop stops at 2 even
            // if the data is still too large.
            int quality = 100;

            // Integer division truncates, so with sizelimit 200 an encoding of up to 205,823 bytes
            // already fits.
            while ((byteOutputStream.toByteArray().length / KB) > sizelimit) {
                if (quality <= 10) {
                    if (quality <= 2) {
                        break;
                    } else {
                        quality -= 2;
                    }
                } else {
                    quality -= 10;
                }
                byteOutputStream.reset();
                unscaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteOutputStream);
            }

            outStream = new FileOutputStream(out);
            outStream.write(byteOutputStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null) {
                    outStream.flush();
                    outStream.close();
                    outStream = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Exceptions are printed and swallowed, so the same out File comes back whether or not it
        // was written.
        return out;
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. A file without readable EXIF, a
     * missing tag or any other orientation gives 0.
     */
    private static int getExifRotation(String filePath) {
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            // do nothing
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);

            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        break;
                }
            }
        }
        return 0;
    }
}
