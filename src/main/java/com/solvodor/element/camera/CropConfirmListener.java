/*
 * Confirm-button handler that hands the crop saving to a new CropSaveThread, keeping file work off
 * the UI thread.
 */
package com.solvodor.element.camera;

import android.view.View;

/**
 * <p>描述：裁剪确定按钮</p>
 * 　　1. 实现类似裁剪确定的动作<br>
 * 　　<br>
 *
 */
final class CropConfirmListener implements View.OnClickListener {
    final CropActivity activity;

    CropConfirmListener(CropActivity cropActivity) {
        activity = cropActivity;
    }

    @Override
    public void onClick(View v) {
        new CropSaveThread(this).start();
    }
}
