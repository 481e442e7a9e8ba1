/*
 * Saves the reviewed photo and returns it to the caller. When external storage is mounted and a
 * bitmap exists, it writes the bitmap as a quality-100 JPEG to the path of the activity's uri. It
 * then sets RESULT_OK with a file Uri for that file and finishes. On a write failure it drops the
 * bitmap and returns to live preview. A missing bitmap or unmounted storage only shows a toast.
 */
package com.solvodor.element.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

final class SaveClickListener implements View.OnClickListener {

    final CameraActivity activity;

    SaveClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FileOutputStream fileOutputStream = null;
        String cameraProgram = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(cameraProgram)) {
            if (activity.mBitmap != null) {
                try {
                    // The encoded path of the uri extra is taken as a local file path.
                    File file = new File(activity.uri.getEncodedPath());
                    // An existing file is overwritten, because FileOutputStream truncates it on
                    // open.
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    fileOutputStream = new FileOutputStream(file);
                    activity.mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    Intent intent = new Intent();
                    // The result carries a file Uri rebuilt from that path, not the original
                    // extra.
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returns to live preview and drops the bitmap, so the user can shoot again.
                    activity.mLl.setVisibility(View.GONE);
                    activity.mCaptureBtn.setVisibility(View.VISIBLE);
                    activity.mImgPreview.setVisibility(View.GONE);
                    activity.mCamera.startPreview();
                    activity.mBitmap = null;
                } finally {
                    // Flush and close run on every path through the try block; any failure they
                    // raise is only printed.
                    try {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(activity, "遇到点问题，请稍后再试", Toast.LENGTH_SHORT).show();
            }

        } else {
            Log.i("TestFile", "SD card is not avaiable/writeable right now.");
            Toast.makeText(activity, "SD卡不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
