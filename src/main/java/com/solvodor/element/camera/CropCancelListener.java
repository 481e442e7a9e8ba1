/*
 * Click handler that closes the owning CropActivity without setting a result, so the caller sees a
 * cancelled result.
 */
package com.solvodor.element.camera;

import android.view.View;

final class CropCancelListener implements View.OnClickListener {
    final CropActivity activity;

    CropCancelListener(CropActivity cropActivity) {
        activity = cropActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
