/*
 * Receives the JPEG bytes from takePicture and posts their processing to the activity's UI thread,
 * because that processing changes views.
 */
package com.solvodor.element.camera;

import android.hardware.Camera;

final class PictureTakenCallback implements Camera.PictureCallback {

    final CameraActivity activity;

    PictureTakenCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPictureTaken(final byte[] jpegData, final Camera camera) {
        activity.runOnUiThread(new PictureProcessTask(this,jpegData));
    }


}
