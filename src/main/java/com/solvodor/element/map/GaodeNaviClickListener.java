/*
 * Handles a tap on one option of the map-app choice: the dialog is dismissed first, then the
 * activity starts the intent its gaodeIntent builds from the stored coordinates and name.
 */
package com.solvodor.element.map;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the choice of map apps and opens Gaode Map at the place.
 */
final class GaodeNaviClickListener implements View.OnClickListener {
    final MapActivity activity;
    final AlertDialog dialog;
    final double lat, lon;
    final String name;
    GaodeNaviClickListener(MapActivity activity, AlertDialog dialog, double lat, double lon, String name) {
        this.activity = activity;
        this.dialog = dialog;
        this.lat = lat;
        this.lon = lon;
        this.name = name;
    }
    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        activity.startActivity(activity.gaodeIntent(lat, lon, name));
    }
}
