/*
 * Shows the preview popup on touch down and hides it on touch up, but only for keys with the
 * preview enabled and a non-blank previewText. It always returns false, so the button still
 * handles the touch and performs its click.
 */
package com.solvodor.element.keyboard.keys;

import android.view.MotionEvent;
import android.view.View;

final class KeyTouchListener implements View.OnTouchListener {
    final Key owner;

    KeyTouchListener(Key key) {
        this.owner = key;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Any other action, including ACTION_CANCEL,
        // leaves the preview as it is.
        if (this.owner.previewEnabled && this.owner.previewText != null && !this.owner.previewText.trim().equals("") && motionEvent.getAction() == 0) {
            Key.showPreview(view);
        } else if (this.owner.previewEnabled && this.owner.previewText != null && !this.owner.previewText.trim().equals("") && motionEvent.getAction() == 1) {
            Key.hidePreview();
        }
        return false;
    }
}
