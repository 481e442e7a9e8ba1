/*
 * Continues a back-camera capture once autofocus reports. On success it takes the picture through
 * the activity's shared callback. On failure it shows the capture button again and re-arms
 * focusing, so the user can retry.
 */
package com.solvodor.element.camera;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

final class CaptureFocusCallback implements Camera.AutoFocusCallback {

    final CaptureClickListener captureListener;

    CaptureFocusCallback(CaptureClickListener listener) {
        this.captureListener = listener;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            captureListener.activity.mCamera.takePicture(null, null, captureListener.activity.mPictureCallback);
        } else {
            captureListener.activity.mCaptureBtn.setVisibility(View.VISIBLE);
            captureListener.activity.isFocus = true;
            // A failed focus does not shoot, so a flash set to "on" is switched off; the next
            // capture applies currentFalshMode again before focusing.
            if (captureListener.activity.currentFalshMode .equals( "on")) {
                if ((captureListener.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))) {
                    Camera.Parameters parameter = captureListener.activity.mCamera.getParameters();
                    parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    captureListener.activity.mCamera.setParameters(parameter);
                }
            }
        }
    }


}
