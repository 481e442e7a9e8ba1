/*
 * Saves the confirmed crop on a background thread. It writes the crop view's output as cropimg.jpg
 * in the activity's dirName on external storage, puts the file's absolute path in the result and
 * closes the activity.
 */
package com.solvodor.element.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.solvodor.common.customview.cropview.CropUtil;

import java.io.File;

/**
 * <p>描述：保存裁剪后的图片</p>
 * 　　1. 保存裁剪后的图片<br>
 * 　　<br>
 *
 */
final class CropSaveThread extends Thread {
    final CropConfirmListener listener;

    CropSaveThread(CropConfirmListener confirmListener) {
        listener = confirmListener;
    }

    @Override
    public void run() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + listener.activity.dirName);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        // The fixed name means each confirm replaces the last crop, and the old file is deleted
        // first.
        File imgfile = new File(mediaStorageDir.getAbsolutePath() + "/cropimg.jpg");
        if (imgfile.exists()) {
            imgfile.delete();
        }

        CropUtil.saveOutput(listener.activity, Uri.fromFile(imgfile), listener.activity.mCropView.getOutput(), 90);

        Intent intent = new Intent();
        intent.putExtra("url", imgfile.getAbsolutePath());

        // The plugin reads the "url" extra under request code 404.
        listener.activity.setResult(Activity.RESULT_OK, intent);
        // setResult and finish are called from this worker thread.
        listener.activity.finish();
    }
}
