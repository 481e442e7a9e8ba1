/*
 * Only stores each heading the OrientationListener reports in MapActivity.mCurrentX; nothing is
 * redrawn here.
 */
package com.solvodor.element.map;

import com.solvodor.element.map.orientation.OrientationListener;

/**
 * Keeps the device's heading, which the next location fix gives the position's arrow.
 */
final class MapOrientationCallback implements OrientationListener.OnOrientationListener {
    final MapActivity activity;
    MapOrientationCallback(MapActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onOrientationChanged(float x) {
        activity.mCurrentX = x;
    }
}
