/*
 * SociCameraActivity hands the captured JPEG bytes to onPictureTaken, which writes them to a new
 * file, sets the result and finishes. Every path ends the screen after a single photo.
 */
package com.solvodor.portal.view.ui.my;

import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.solvodor.common.log.NTLog;
import com.solvodor.plugins.camera.SociCameraActivity;
import com.solvodor.portal.view.ui.spot.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

/**
 * 拍照换头像: the camera screen of SociCameraActivity (the back camera's preview with a capture
 * button). The photo is kept as a JPEG in the app's pictures (an "avatar" file, which
 * UserAvatarActivity clears after the upload) and goes back as the "file" extra (a File) with
 * RESULT_OK; back, or a camera that can't be opened, ends it with RESULT_CANCELED.
 */
public class UserCameraActivity extends SociCameraActivity {
    private static final String TAG = "UserCameraActivity";

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves Activity's default RESULT_CANCELED for the caller.
        finish();
    }

    @Override
    protected void onPictureTaken(byte[] jpeg) {
        // getExternalFilesDir returns null when external storage is unavailable, and
        // requireNonNull then throws. The name is "avatar", the current time and ".jpg".
        File photo = new File(Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_PICTURES)), FileUtils.rename("avatar", ".jpg"));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg);
            // The result is set only after all the bytes have been written.
            setResult(RESULT_OK, new Intent().putExtra("file", photo));
        } catch (IOException e) {
            NTLog.e(TAG, e.getMessage(), e);
            Toast.makeText(this, "获取照片失败，请重试", Toast.LENGTH_LONG).show();
        }
        // Always finishes. On a write failure no result was set, so the caller gets
        // RESULT_CANCELED after the toast.
        finish();
    }
}
