/*
 * Resolves a coordinate pair to the nearest named place. requestAddress stores the coordinates and
 * listener and starts a reverse-geocode request on a new GeoCoder. The result arrives in
 * onGetReverseGeoCodeResult, which sorts the returned points of interest by distance from the
 * stored coordinates and reports the closest one's name and address as a LocationBean, or null
 * when nothing usable comes back. notifyResult delivers once, clears the listener and destroys the
 * GeoCoder; init sets up the map SDK separately from any request.
 */
package com.solvodor.miniprog.util;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.solvodor.miniprog.bean.LocationBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 地点检索，通过经纬度到地点
 */
public final class LocationHelper implements OnGetGeoCoderResultListener {
    private AddressResolvedListener callback;
    private GeoCoder geoCoder;
    /**
     * Kept after the request so the comparator can measure each POI's distance from the requested
     * point.
     */
    private double latitude;
    private double longitude;

    public static void init(Context context) {
        // The application context is used whatever context the caller passes.
        SDKInitializer.initialize(context.getApplicationContext());
    }

    /**
     * @param listener 回调监听
     */
    public void requestAddress(double latitude, double longitude, AddressResolvedListener listener) {
        this.callback = listener;
        this.latitude = latitude;
        this.longitude = longitude;
        //geo检索实例化
        geoCoder = GeoCoder.newInstance();
        //设置geo监听
        geoCoder.setOnGetGeoCodeResultListener(this);
        //发起反地理编码请求
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(this.latitude, this.longitude)));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        //地理编码有结果回调
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        //反地理编码有结果回调
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Logger.debug("地点逆编码没有找到检索结果");
            notifyResult((LocationBean) null);
            return;
        }
        List<PoiInfo> poiInfoList = reverseGeoCodeResult.getPoiList();
        Logger.debug(poiInfoList);
        if (poiInfoList == null || poiInfoList.isEmpty()) {
            if (callback != null) {
                callback.onAddressResolved(null);
            }
            return;
        }
        // Sorting a copy leaves the list held by the SDK result in its own order.
        List<PoiInfo> sortedPoiList = new ArrayList<>(poiInfoList);
        PoiInfo nearestPoi;
        if (!sortedPoiList.isEmpty()) {
            // Ascending distance puts the nearest first. For example, POIs at 120 m, 35 m and 410
            // m sort to 35, 120, 410, and the 35 m one is chosen.
            Collections.sort(sortedPoiList, new PoiDistanceComparator());
            // 获取距离最近的PoiInfo
            nearestPoi = sortedPoiList.get(0);
        } else {
            nearestPoi = null;
        }
        if (nearestPoi != null) {
            LocationBean addressInfo = new LocationBean();
            addressInfo.setBuilding(nearestPoi.name);
            //详细地址
            addressInfo.setAddress(nearestPoi.address);
            notifyResult(addressInfo);
        } else {
            notifyResult((LocationBean) null);
        }
    }

    /**
     * 返回地址信息
     * @param address 地址信息
     */
    private void notifyResult(LocationBean address) {
        Logger.debug(address);
        if (callback != null) {
            callback.onAddressResolved(address);
            // Cleared after one delivery so a second result for the same request is not passed on.
            callback = null;
        }
        release();
    }

    /**
     * 释放资源
     */
    public void release() {
        if (callback != null) {
            callback = null;
        }
        if (geoCoder != null) {
            // Destroyed after every notification; the next requestAddress creates a new GeoCoder.
            geoCoder.destroy();
        }
    }

    // 自定义比较器，用于按距离升序排序
    final class PoiDistanceComparator implements Comparator<PoiInfo> {
        @Override
        public int compare(PoiInfo obj1, PoiInfo obj2) {
            PoiInfo poiInfo1 = obj1;
            PoiInfo poiInfo2 = obj2;
            Logger.debug("地点1：" + poiInfo1.name + " - " + "地点2：" + poiInfo2.name);
            Logger.debug("计算地点1与当前位置距离");
            // Both distances are recomputed on every comparison, so sorting n POIs costs about
            // 2·n·log n distance calculations.
            double distance1 = getPoiDistance(poiInfo1.location);
            Logger.debug("计算地点2与当前位置距离");
            double distance2 = getPoiDistance(poiInfo2.location);
            return Double.compare(distance1, distance2);
        }

        // 获取PoiInfo与当前经纬度之间的距离
        private double getPoiDistance(LatLng poiLatLng) {
            LatLng currentLatLng = new LatLng(latitude, longitude);
            // DistanceUtil returns meters, so the sort order is by meters from the requested
            // point.
            double distance = DistanceUtil.getDistance(currentLatLng, poiLatLng);
            Logger.debug("与当前地点间的距离：" + distance + "米");
            return distance;
        }
    }

    //地址监听
    public interface AddressResolvedListener {
        void onAddressResolved(LocationBean bean);
    }
}
