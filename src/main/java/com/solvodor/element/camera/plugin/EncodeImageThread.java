/*
 * Finishes a video recording on a background thread. It copies the recorded file into the
 * activity's private files directory under the same name. It then encodes the thumbnail bitmap as
 * a quality-100 Base64 JPEG and sends the shared callback a JSON string with the private path and
 * that thumbnail. Afterwards the original file is passed to the media scanner when
 * plugin.copyToExternal is set, or deleted otherwise.
 */
package com.solvodor.element.camera.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

final class EncodeImageThread extends Thread {
    final NTCameraPlugin plugin;
    final Bitmap bitmap;
    final String path;

    EncodeImageThread(NTCameraPlugin ntCameraPlugin, String url, Bitmap bm) {
        plugin = ntCameraPlugin;
        path = url;
        bitmap = bm;
    }

    @Override
    public void run() {
        try {
            File videoFile = new File(path);
            if (!videoFile.exists()) {
                NTCameraPlugin.mCallbackContext.error("文件不存在");
                return;
            }
            // The whole video is buffered in memory before it is written, so memory use grows with
            // its length.
            InputStream in = new FileInputStream(videoFile);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) != -1) {
                bo.write(b, 0, n);
            }
            in.close();
            bo.close();
            FileOutputStream fout = NTCameraPlugin.mActivity.openFileOutput(videoFile.getName(), Context.MODE_PRIVATE);
            fout.write(bo.toByteArray());
            fout.close();
            ByteArrayOutputStream baus = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baus);
            byte[] base64 = Base64.encode(baus.toByteArray(), Base64.NO_WRAP);
            String base64Data = new String(base64);
            String fileCache = NTCameraPlugin.mActivity.getFilesDir().getAbsolutePath() + "/" + videoFile.getName();
            // content holds the thumbnail, not the video, which is only referenced by path.
            String json = "{\"path\":\"" + fileCache + "\",\"content\":\"" + base64Data + "\"}";
            NTCameraPlugin.mCallbackContext.success(json);
            if (plugin.copyToExternal) {
                //通知媒体库更新
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(videoFile);
                mediaScanIntent.setData(contentUri);
                NTCameraPlugin.mActivity.sendBroadcast(mediaScanIntent);
            } else {
                //不需要保留到外部时，删除原视频文件
                videoFile.delete();
            }
        } catch (Exception e) {
            // Any exception, such as a read failure or a null thumbnail, ends with the generic
            // error message.
            e.printStackTrace();
            NTCameraPlugin.mCallbackContext.error("error");
        }
    }
}
