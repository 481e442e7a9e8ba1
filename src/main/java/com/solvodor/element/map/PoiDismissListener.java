/*
 * Closes the PoiDetailWindow it was built with when its view is clicked.
 */
package com.solvodor.element.map;

import android.view.View;

final class PoiDismissListener implements View.OnClickListener {
    final PoiDetailWindow popup;
    PoiDismissListener(PoiDetailWindow popup) {
        this.popup = popup;
    }
    @Override
    public final void onClick(View v) {
        popup.dismiss();
    }
}
