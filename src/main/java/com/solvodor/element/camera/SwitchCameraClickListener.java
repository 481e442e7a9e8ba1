/*
 * Switches between the front and back camera. It flips mFlag between "0" and "1" and plays a
 * one-second scale animation (1 to 0 to 1) on the preview and the switch icon. It then releases
 * the current camera and opens the other one, restarting preview when that camera opens.
 */
package com.solvodor.element.camera;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

final class SwitchCameraClickListener implements View.OnClickListener {

    final CameraActivity activity;

    SwitchCameraClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        // Any value other than "0" switches to "0", so an unset flag ends on the back camera.
        if ("0".equals(activity.mFlag)) {
            activity.mFlag = "1";
        } else {
            activity.mFlag = "0";
        }
        PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f, 1.0f);
        PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f, 1.0f);
        ObjectAnimator.ofPropertyValuesHolder(activity.mPreview, scaleXValuesHolder, scaleYValuesHolder).setDuration(1000).start();
        ObjectAnimator.ofPropertyValuesHolder(activity.mImgChangeCamera, scaleXValuesHolder, scaleYValuesHolder).setDuration(1000).start();
        // The current camera is released before the next is opened; getCamera shows a toast and
        // finishes the activity if opening fails.
        activity.releaseCamera();
        activity.mCamera = activity.getCamera(activity.mFlag);
        if (activity.mCamera != null&& activity.mHolder != null) {
            activity.setStartPreview(activity.mCamera, activity.mHolder);
        }
    }
}
