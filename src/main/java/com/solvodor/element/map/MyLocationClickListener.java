/*
 * Recentres the map on the latest location fix when its view is clicked.
 */
package com.solvodor.element.map;

import android.view.View;

final class MyLocationClickListener implements View.OnClickListener {
    final MapActivity activity;
    MyLocationClickListener(MapActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        activity.toMyLocation();
    }
}
