/*
 * Produces the plugin's result for a chosen image on a background thread. It names a .jpg in the
 * activity's private files directory. It copies the source there, or shrinks it with
 * ImageCompressor when imgSize is exceeded. It then builds a JSON string with that path and a
 * quality-40 Base64 JPEG preview of the output. With copyToExternal it also copies the output to
 * dirName on external storage and notifies the media scanner before reporting success. The finally
 * block deletes the plugin's temp file and the source file.
 */
package com.solvodor.element.camera.plugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;

import com.solvodor.element.camera.ImageCompressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

final class SaveImageThread extends Thread {
    final File file;
    final NTCameraPlugin plugin;

    SaveImageThread(NTCameraPlugin ntCameraPlugin, File imgFile) {
        plugin = ntCameraPlugin;
        file = imgFile;
    }

    @Override
    public void run() {
        File outFile = null;
        try {
            //保存图片
            String filepath = NTCameraPlugin.mActivity.getFilesDir().getAbsolutePath();
            // Timestamp name, used only when picname is empty.
            String picName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
            String imagePath = (TextUtils.isEmpty(plugin.picname)) ? filepath + "/" + picName : filepath + "/" + plugin.picname;
            imagePath += ".jpg";
            outFile = new File(imagePath);
            // picname comes from the JavaScript arguments, so the name must resolve inside the
            // files directory; a value such as ../x is refused.
            if (!isInsideDir(new File(filepath), outFile)) {
                NTCameraPlugin.mCallbackContext.error("图片处理失败");
                return;
            }
            // Example: with imgSize 200, a 150 KB source is copied and a 500 KB one is compressed.
            // The division truncates, so 200.9 KB still counts as 200.
            if (plugin.imgSize <= 0 || file.length() / 1024 <= plugin.imgSize) {//如果不需要压缩或者图片大小小于指定的大小，则直接复制文件
                try {
                    if (!file.exists()) {
                        NTCameraPlugin.mCallbackContext.error("图片不存在");
                        return;
                    }
                    InputStream in = new FileInputStream(file);
                    FileOutputStream fout = new FileOutputStream(outFile);
                    byte[] b = new byte[1024 * 4];
                    int n;
                    while ((n = in.read(b)) != -1) {
                        fout.write(b, 0, n);
                    }
                    fout.close();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    NTCameraPlugin.mCallbackContext.error("图片处理失败");
                    return;
                }
            } else {
                //压缩图片
                if ("showPictureTaker".equals(NTCameraPlugin.mAction)) {
                    // Camera photos are limited to a 1080-pixel side and picked images to 400
                    // before the quality loop runs.
                    outFile = ImageCompressor.compressImage(file.getAbsolutePath(), outFile, plugin.imgSize, 1080);
                } else {
                    outFile = ImageCompressor.compressImage(file.getAbsolutePath(), outFile, plugin.imgSize, 400);
                }
            }

            //生成Base64预览数据
            ByteArrayOutputStream baus = new ByteArrayOutputStream();
            // Decoding the saved output rather than the source makes the preview match what was
            // stored. A null bitmap from an unreadable file ends in the outer catch.
            Bitmap utStatusBack = BitmapFactory.decodeFile(outFile.getAbsolutePath());
            utStatusBack.compress(Bitmap.CompressFormat.JPEG, 40, baus);
            byte[] base64 = Base64.encode(baus.toByteArray(), Base64.NO_WRAP);
            String base64Data = new String(base64);
            String json = "{\"path\":\"" + imagePath + "\",\"content\":\"" + base64Data + "\"}";
            // The external copy keeps the same name under dirName. If it fails, error is sent
            // instead of success.
            if (plugin.copyToExternal) {
                try {
                    if (!outFile.exists()) {
                        NTCameraPlugin.mCallbackContext.error("图片不存在");
                        return;
                    }
                    InputStream in = new FileInputStream(outFile);
                    File dir = new File(Environment.getExternalStorageDirectory().toString() + plugin.dirName);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File out = new File(dir, outFile.getName());
                    FileOutputStream fout = new FileOutputStream(out);
                    byte[] b = new byte[1024 * 4];
                    int n;
                    while ((n = in.read(b)) != -1) {
                        fout.write(b, 0, n);
                    }
                    fout.close();
                    in.close();
                    //通知媒体库更新
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(out);
                    mediaScanIntent.setData(contentUri);
                    NTCameraPlugin.mActivity.sendBroadcast(mediaScanIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    NTCameraPlugin.mCallbackContext.error("图片处理失败");
                    return;
                }
            }
            NTCameraPlugin.mCallbackContext.success(json);
        } catch (Exception e) {
            e.printStackTrace();
            // Toast must be shown on the UI thread.
            NTCameraPlugin.mActivity.runOnUiThread(new ShowSaveFailToast(this));
            NTCameraPlugin.mCallbackContext.error("图片处理失败");
        } finally {
            //删除临时文件
            if (plugin.tempFile != null) {
                // This cleanup runs after each return above too, so the temporary files are
                // removed even when an error was reported.
                plugin.tempFile.delete();
                plugin.tempFile = null;
            }
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private static boolean isInsideDir(File dir, File target) throws IOException {
        // The added separator keeps a sibling such as files2 from matching the files prefix.
        // Canonical paths resolve .. segments before the check.
        String base = dir.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(base);
    }
}
