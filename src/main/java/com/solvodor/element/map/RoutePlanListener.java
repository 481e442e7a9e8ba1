/*
 * Handles driving-route results from the route search. It takes the first route line and adds
 * markers at its start and end, titled with MapActivity's startName and endName. It then shows an
 * info window at the end point and pans the map there. A null or failed result, or one with no
 * lines, only shows a toast.
 */
package com.solvodor.element.map;

import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.solvodor.hybrid.R;

import java.util.Locale;

/**
 * Shows the planned driving route: its two ends marked, the destination's bubble telling the
 * route's length, the map centred on the destination.
 */
final class RoutePlanListener implements OnGetRoutePlanResultListener {
    final MapActivity activity;
    RoutePlanListener(MapActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines().isEmpty()) {
            Toast.makeText(activity, "未找到路线", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first line is used when the search offers several.
        DrivingRouteLine line = result.getRouteLines().get(0);
        activity.mBaiduMap.addOverlay(new MarkerOptions().position(line.getStarting()).title(activity.startName)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
        activity.mBaiduMap.addOverlay(new MarkerOptions().position(line.getTerminal()).title(activity.endName)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
        TextView view = new TextView(activity.getApplicationContext());
        view.setBackgroundResource(R.drawable.qp);
        view.setPadding(30, 20, 30, 50);
        // At most two lines, with a long destination name cut off by an ellipsis.
        view.setMaxLines(2);
        view.setEllipsize(TextUtils.TruncateAt.END);
        // getDistance is in metres and is divided by 1000 with one decimal kept: 12345 shows as
        // "12.3".
        view.setText(String.format(Locale.CHINA, "%s\n全程%.1f公里", activity.endName, line.getDistance() / 1000.0));
        // The info window is anchored at the route's terminal point, the same point the end marker
        // uses.
        activity.mBaiduMap.showInfoWindow(new InfoWindow(view, line.getTerminal(), -77));
        activity.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(line.getTerminal()));
    }
}
