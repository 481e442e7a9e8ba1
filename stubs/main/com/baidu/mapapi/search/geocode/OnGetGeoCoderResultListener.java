// Stand-in for Baidu's map SDK (com.baidu.mapapi), not served: receives what a GeoCoder found.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
