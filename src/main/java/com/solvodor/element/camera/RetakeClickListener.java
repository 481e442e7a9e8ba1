/*
 * Discards the captured picture. It hides the review image and confirm bar, shows the capture and
 * camera-switch controls again, restarts preview and clears mBitmap, so a save finds no old shot.
 */
package com.solvodor.element.camera;

import android.view.View;

final class RetakeClickListener implements View.OnClickListener {

    final CameraActivity activity;

    RetakeClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.mLl.setVisibility(View.GONE);
        activity.mCaptureBtn.setVisibility(View.VISIBLE);
        activity.mRlChangeCamera.setVisibility(View.VISIBLE);
        activity.mImgPreview.setVisibility(View.GONE);
        activity.mCamera.startPreview();
        activity.mBitmap = null;
    }
}
