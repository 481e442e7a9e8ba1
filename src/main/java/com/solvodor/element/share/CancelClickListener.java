package com.solvodor.element.share;

import android.view.View;

/**
 * Close the popup window as user clicks cancel.
 */
final class CancelClickListener implements View.OnClickListener {
    final SharePopupWindow popup;

    CancelClickListener(SharePopupWindow popup) {
        this.popup = popup;
    }

    /**
     * Dismisses without sharing or notifying the caller.
     */
    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
