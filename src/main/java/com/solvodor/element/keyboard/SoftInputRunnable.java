/*
 * Sets the activity window's soft-input mode to adjust-resize when run.
 * KeyboardPopupController.dismiss posts it through runOnUiThread so the window change happens on
 * the UI thread.
 */
package com.solvodor.element.keyboard;

import android.app.Activity;

final class SoftInputRunnable implements Runnable {
    final KeyboardPopupController owner;
    final Activity activity;

    SoftInputRunnable(KeyboardPopupController controller, Activity activity) {
        this.owner = controller;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // 16 即 SOFT_INPUT_ADJUST_RESIZE
        this.activity.getWindow().setSoftInputMode(16);
    }
}
