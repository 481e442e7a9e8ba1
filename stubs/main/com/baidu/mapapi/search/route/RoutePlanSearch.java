// Stand-in for Baidu's map SDK (com.baidu.mapapi), not served: route planning with no road network. A
// driving search gives one route straight from start to end: its length is the great-circle distance,
// its duration that length at an assumed town speed. Answered later on the main thread.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
    /** Assumed driving speed in town, metres per second (30 km/h). */
    private static final double SPEED = 30000.0 / 3600;

    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** No route is found when an end has no location. */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        List<DrivingRouteLine> lines = new ArrayList<>();
        if (option.from != null && option.to != null && option.from.location != null && option.to.location != null) {
            // Ends 1500 m apart, for example, give a 1500 m route lasting round(1500 / 8.33) = 180
            // s, with no roads followed.
            double metres = DistanceUtil.getDistance(option.from.location, option.to.location);
            lines.add(new DrivingRouteLine(option.from.location, option.to.location,
                    (int) Math.round(metres), (int) Math.round(metres / SPEED)));
        }
        final DrivingRouteResult result = new DrivingRouteResult(lines);
        Places.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    /** Answers still on their way are dropped. */
    public void destroy() {
        listener = null;
    }
}
