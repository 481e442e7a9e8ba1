/*
 * On click, hands the intent's destination and name to MapActivity.open, which starts an external
 * map app.
 */
package com.solvodor.element.map;

import android.view.View;

final class NaviClickListener implements View.OnClickListener {
    final MapActivity activity;
    NaviClickListener(MapActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        activity.open(activity.endLat, activity.endLon, activity.endName);
    }
}
