/*
 * Handles tap-to-focus on the preview. It acts only when the camera supports auto focus, the back
 * camera is active and no focus or capture is under way. In that case it turns the flash to torch
 * unless the flash mode is "off". It then starts autofocus with a callback that switches the flash
 * off and re-arms focusing.
 */
package com.solvodor.element.camera;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

import java.util.List;

final class FocusClickListener implements View.OnClickListener {

    final CameraActivity activity;

    FocusClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            Camera.Parameters parameters = activity.mCamera.getParameters();
            List< String > focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.size() != 0 && focusModes.contains("auto")) {
                // The isFocus check stops a tap from starting a second autofocus before
                // FocusResetCallback has run; taps on the front camera do nothing.
                if ( "0".equals(activity.mFlag) && activity.isFocus) {
                    if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        if (!activity.currentFalshMode .equals( "off")) {
                            Camera.Parameters parameter = activity.mCamera.getParameters();
                            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            activity.mCamera.setParameters(parameter);
                        } else {
                            Camera.Parameters parameter = activity.mCamera.getParameters();
                            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            activity.mCamera.setParameters(parameter);
                        }
                    }
                    // Cleared before autoFocus, so repeated taps are ignored until the callback
                    // sets it again.
                    activity.isFocus = false;
                    activity.mCamera.autoFocus(new FocusResetCallback(this));
                }
            }
        } catch (Exception e) {
            // Failures here are printed and otherwise ignored, so a tap leaves the screen as it
            // was.
            e.printStackTrace();
        }
    }
}
