/*
 * Picks the search by MapActivity.currentType. TYPE_NAVI shows the navigation button, creates the
 * route-search object and plans the route, and TYPE_SEARCH and TYPE_MULTI start their own
 * searches. Any other type does nothing.
 */
package com.solvodor.element.map;

import android.view.View;

import com.baidu.mapapi.search.route.RoutePlanSearch;

/**
 * Runs the search the screen was opened for, once the first fix is in: a route to the destination
 * (with the navigation button), the places around, or the given locations.
 */
final class InitSearchRunnable implements Runnable {
    final MapActivity activity;
    InitSearchRunnable(MapActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        if (MapActivity.TYPE_NAVI.equals(activity.currentType)) {
            activity.btn_openNavi.setVisibility(View.VISIBLE);
            // Only the route case creates mSearch, and it does so just before naviSearch runs.
            activity.mSearch = RoutePlanSearch.newInstance();
            activity.naviSearch();
        } else if (MapActivity.TYPE_SEARCH.equals(activity.currentType)) {
            activity.poiSearch();
        } else if (MapActivity.TYPE_MULTI.equals(activity.currentType)) {
            activity.multiSearch();
        }
    }
}
