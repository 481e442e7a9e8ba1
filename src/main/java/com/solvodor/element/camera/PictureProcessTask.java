/*
 * Turns the captured JPEG bytes into the review state on the UI thread. It stops preview, then
 * decodes and rotates the image into CameraActivity.mBitmap. It then swaps the capture controls
 * for the preview image and the confirm/cancel bar. SaveClickListener later writes that bitmap,
 * and RetakeClickListener discards it.
 */
package com.solvodor.element.camera;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.View;

final class PictureProcessTask implements Runnable {

    final PictureTakenCallback callback;
    final byte[] jpegData;

    PictureProcessTask(PictureTakenCallback pictureTakenCallback, byte[] jpegData) {
        callback = pictureTakenCallback;
        this.jpegData = jpegData;
    }

    @Override
    public final void run() {
        callback.activity.mCamera.stopPreview();
        if (callback.activity.currentFalshMode .equals( "torch") && (callback.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))) {
            Camera.Parameters parameter = callback.activity.mCamera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            callback.activity.mCamera.setParameters(parameter);
        }
        callback.activity.mBitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
        Matrix matrix = new Matrix();
        // Landscape keeps the image as shot. Portrait rotates it by 90 degrees for the back camera
        // and by -90 for the front camera.
        if (callback.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            matrix.setRotate(0f);//横屏拍摄
        } else if (callback.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if ("0".equals(callback.activity.mFlag)) {
                matrix.setRotate(90f);
            } else {
                matrix.setRotate(-90f);
            }
        }
        // createBitmap applies the rotation and returns a new bitmap that replaces the decoded
        // one. For example, a 4000x3000 shot rotated in portrait becomes 3000x4000.
        callback.activity.mBitmap = Bitmap.createBitmap(callback.activity.mBitmap, 0, 0, callback.activity.mBitmap.getWidth(), callback.activity.mBitmap.getHeight(), matrix, true);
        callback.activity.mLl.setVisibility(View.VISIBLE);
        callback.activity.mCaptureBtn.setVisibility(View.GONE);
        callback.activity.mImgPreview.setVisibility(View.VISIBLE);
        callback.activity.mImgPreview.setImageBitmap(callback.activity.mBitmap);
        callback.activity.mRlChangeCamera.setVisibility(View.GONE);
        // Re-arms tap-to-focus now that the capture has finished.
        callback.activity.isFocus = true;
    }
}
