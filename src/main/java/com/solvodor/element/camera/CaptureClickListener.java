/*
 * Handles the capture button by hiding it first. For the back camera, it applies the chosen flash
 * mode when the device has a flash and runs autofocus before shooting. The front camera shoots at
 * once. Both paths end in the activity's shared picture callback.
 */
package com.solvodor.element.camera;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

final class CaptureClickListener implements View.OnClickListener {

    final CameraActivity activity;

    CaptureClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.mCaptureBtn.setVisibility(View.GONE);

        if ("0".equals(activity.mFlag)) {
            if ((activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))) {
                Camera.Parameters parameter = activity.mCamera.getParameters();
                parameter.setFlashMode(activity.currentFalshMode);
                activity.mCamera.setParameters(parameter);
            }
            activity.mCamera.autoFocus(new CaptureFocusCallback(this));
        } else {
            activity.mCamera.takePicture(null, null, activity.mPictureCallback);
        }
        // Cleared so tap-to-focus cannot start during capture; the focus and picture callbacks set
        // it back.
        activity.isFocus = false;
    }
}
