/*
 * Runs when tap-to-focus completes, whether or not focus succeeded. It re-allows focusing and, on
 * devices with a flash, switches the flash off, ending any torch light FocusClickListener turned
 * on.
 */
package com.solvodor.element.camera;

import android.content.pm.PackageManager;
import android.hardware.Camera;

final class FocusResetCallback implements Camera.AutoFocusCallback {

    final FocusClickListener focusListener;

    FocusResetCallback(FocusClickListener listener) {
        this.focusListener = listener;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        focusListener.activity.isFocus = true;
        if (focusListener.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            Camera.Parameters parameter = focusListener.activity.mCamera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            focusListener.activity.mCamera.setParameters(parameter);
        }
    }
}
