package com.solvodor.element.map;

import android.app.AlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;

/**
 * Feeds each valid location fix to the map screen; a failed fix only shows a dialog. The first
 * valid fix also centres the map and starts the search.
 */
final class MapLocationListener implements BDLocationListener {
    final MapActivity activity;
    MapLocationListener(MapActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onReceiveLocation(BDLocation location) {
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        // A failed fix shows a dialog, replacing any one already showing. The fix is not applied
        // to the map below, since the method returns.
        if (lat == Double.MIN_VALUE && lon == Double.MIN_VALUE) {
            if (activity.alertDialog != null && activity.alertDialog.isShowing()) {
                activity.alertDialog.dismiss();
            }
            activity.alertDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("提示").setMessage("定位失败").setPositiveButton("确定", null).show();
            return;
        }

        MyLocationData data = new MyLocationData.Builder().direction(activity.mCurrentX).accuracy(location.getRadius())
                .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        activity.mBaiduMap.setMyLocationData(data);
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, activity.mIconLocation);
        activity.mBaiduMap.setMyLocationConfigeration(config);

        activity.mLatitude = location.getLatitude();
        activity.mLongitude = location.getLongitude();
        activity.startName = location.getAddrStr();
        // Runs once per activity instance, so the search uses the first valid fix received.
        if (activity.isFirstIn) {
            activity.toMyLocation();
            activity.isFirstIn = false;
            activity.initSearch();
        }
    }
}
