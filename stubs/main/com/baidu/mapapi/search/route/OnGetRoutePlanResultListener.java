// Stand-in for Baidu's map SDK (com.baidu.mapapi), not served: receives what a RoutePlanSearch found.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
    /**
     * Only the driving callback exists here, while Baidu's listener also has callbacks for
     * walking, transit and cycling routes.
     */
    void onGetDrivingRouteResult(DrivingRouteResult result);
}
