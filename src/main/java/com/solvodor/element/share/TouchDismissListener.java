/*
 * Dismisses the share popup when a touch is released above the pop_layout panel; with its top at
 * 600, lifting at y 300 dismisses and lifting at 700 does not. Every touch event is consumed.
 */
package com.solvodor.element.share;

import android.view.MotionEvent;
import android.view.View;

import com.solvodor.hybrid.R;

/**
 * Dismiss the popup window when touched above its layout.
 */
final class TouchDismissListener implements View.OnTouchListener {
    final SharePopupWindow popup;

    TouchDismissListener(SharePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height = popup.contentView.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                popup.dismiss();
            }
        }
        return true;
    }
}
