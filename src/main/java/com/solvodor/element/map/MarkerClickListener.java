/*
 * On a marker tap, copies the marker's position and title into MapActivity's endLat, endLon and
 * endName. It fills the detail window with the title and the "addr" extra that PoiResultListener
 * stored, then shows that window at the bottom of the map.
 */
package com.solvodor.element.map;

import android.view.Gravity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

/**
 * Shows the clicked place's name and address in the detail window, whose navigation button then
 * leads to that place.
 */
final class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final MapActivity activity;
    MarkerClickListener(MapActivity activity) {
        this.activity = activity;
    }
    @Override
    public final boolean onMarkerClick(Marker marker) {
        activity.endLat = marker.getPosition().latitude;
        activity.endLon = marker.getPosition().longitude;
        activity.endName = marker.getTitle();
        activity.menuWindow.showPoi(marker.getTitle(), marker.getExtraInfo().getString("addr"));
        activity.menuWindow.setNaviListener(new NaviClickListener(activity));
        activity.menuWindow.showAtLocation(activity.mMapView, Gravity.BOTTOM, 0, 0);
        // Returning true marks the tap as handled by this listener.
        return true;
    }
}
