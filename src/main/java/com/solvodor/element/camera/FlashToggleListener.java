/*
 * Cycles the flash mode stored on CameraActivity through auto, on and off, updating the flash icon
 * to match. The mode reaches the camera only when a back-camera capture or tap-to-focus reads it.
 */
package com.solvodor.element.camera;

import android.view.View;

import com.solvodor.hybrid.R;

final class FlashToggleListener implements View.OnClickListener {

    final CameraActivity activity;

    FlashToggleListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.currentFalshMode .equals( "auto")) {
            activity.mImgCameraFlash.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_flash_on));
            activity.currentFalshMode = "on";
        } else if (activity.currentFalshMode .equals( "on")) {
            activity.mImgCameraFlash.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_flash_off));
            activity.currentFalshMode = "off";
        } else {
            activity.mImgCameraFlash.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_flash_auto));
            activity.currentFalshMode = "auto";
        }
    }
}
