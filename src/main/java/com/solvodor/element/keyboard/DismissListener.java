/*
 * Clears the controller's showing flag whenever the popup window reports a dismissal, including
 * dismissals that did not go through KeyboardPopupController.dismiss.
 */
package com.solvodor.element.keyboard;

import android.widget.PopupWindow;

public final class DismissListener implements PopupWindow.OnDismissListener {
    final KeyboardPopupController owner;

    public DismissListener(KeyboardPopupController controller) {
        this.owner = controller;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        owner.showing = false;
    }
}
