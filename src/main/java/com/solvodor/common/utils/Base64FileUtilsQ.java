/*
 * Converts between files, bitmaps and Base64 text, and supplies the app's external Pictures
 * directory as a save location. decoderBase64File decodes text, prepares the directory and file
 * through makeFilePath, then writes the bytes. fileToBase64 reads a file whole. The bitmapToBase64
 * overloads optionally scale a bitmap, then compress it to JPEG at quality 100 and encode it
 * without line breaks. Failures return null after being logged or silently ignored.
 */
package com.solvodor.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.solvodor.common.log.NTLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件  Base64 编码解码工具类
 */
public class Base64FileUtilsQ {

    /**
     * The three path getters return the same app-specific Pictures directory under external
     * storage.
     */
    public static String getPathAD(Context context){
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
    }

    public static String getPathBanner(Context context){
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
    }

    public static String getPathCache(Context context){
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
    }



    /**
     * 将base64字符解码保存文件
     *
     * @param base64Code
     * @param targetPath
     * @return 保存的文件, 失败返回 null
     */
    public static File decoderBase64File(String base64Code, String targetPath, String fileName) {
        // Base64.decode throws IllegalArgumentException on malformed text; that is not caught here
        // and reaches the caller.
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        // Creates the directory and an empty file when they are absent; an existing file is
        // truncated and overwritten by the stream below.
        File targetFile = makeFilePath(targetPath, fileName);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(targetFile);
            out.write(buffer);
            out.close();
            return targetFile;
        } catch (IOException e) {
        }
        // Reached after an IOException from opening or writing the file.
        return null;
    }

    private static void makePath(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                // mkdir creates only the last path element, so the parent directory must already
                // exist.
                file.mkdir();
            }
        } catch (Exception e) {
        }
    }

    private static File makeFilePath(String filePath, String fileName) {
        makePath(filePath);
        File file = null;
        try {
            file = new File(filePath + File.separator + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
        }
        // Returned even when createNewFile threw, since the exception is discarded.
        return file;
    }

    /**
     * 将文件转成base64 字符串
     *
     * @param path 文件路径
     * @return 字符串
     */
    public static String fileToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String base64Str = null;
        byte[] buffer;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // The buffer is sized from available(), the byte count the stream reports as readable,
            // and filled by one read call.
            buffer = new byte[in.available()];
            in.read(buffer);
            // NO_WRAP yields one line with no newline characters.
            base64Str = Base64.encodeToString(buffer, Base64.NO_WRAP);

        } catch (IOException e) {
            NTLog.e("Base64FileUtilsQ",e.getLocalizedMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    NTLog.e("Base64FileUtilsQ",e.getLocalizedMessage());
                }
            }
        }
        return base64Str;
    }

    public static String bitmapToBase64(Bitmap bitmap, int size) {
        // Scales to a size by size square regardless of the original aspect ratio; true enables
        // filtering.
        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        return bitmapToBase64(bitmap);
    }

    /**
     * 将 原始图片按照 给定 长 宽 格式化为新的尺寸 转换字符串
     * @param bitmap
     * @param width
     * @param height
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap, int width, int height) {
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return bitmapToBase64(bitmap);
    }


    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // A null bitmap returns null without encoding.
            if (bitmap != null) {
                byteArrayOutputStream = new ByteArrayOutputStream();
                // 格式可以设置成PNG JPEG 等
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

                // Flush and close have no effect on a ByteArrayOutputStream, and toByteArray still
                // works afterwards.
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();

                byte[] byteArray = byteArrayOutputStream.toByteArray();
                result = Base64.encodeToString(byteArray, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            NTLog.e("Base64FileUtilsQ",e.getLocalizedMessage());
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    NTLog.e("Base64FileUtilsQ",e.getLocalizedMessage());
                }
            }
        }
        return result;
    }

}
