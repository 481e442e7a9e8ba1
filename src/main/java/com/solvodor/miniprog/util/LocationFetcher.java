/*
 * Runs a one-shot location request through the location SDK. start stores the listener, configures
 * high-accuracy GPS positioning with address and description, creates a client, registers itself
 * and starts it. The first result in onReceiveLocation is classified by its location type, passed
 * to the listener as success or failure, and the client is then stopped. stop unregisters and
 * clears both the client and the listener.
 */
package com.solvodor.miniprog.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 启动定位服务,监听定位信息
 */
public final class LocationFetcher implements BDLocationListener {
    /**
     * Set by start and cleared by stop; while it is null, results are only logged.
     */
    private LocationListener listener;
    private LocationClient client;

    private void startLocating() {
        // Registering before start ensures the first result reaches onReceiveLocation.
        client.registerLocationListener(this);
        client.start();
    }

    /**
     * 请求启动定位
     *
     * @param context  上下文
     * @param listener 监听器
     */
    public void start(final Context context, final LocationListener listener) {
        this.listener = listener;
        //配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        //设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //返回的定位结果是百度经纬度
        option.setCoorType("bd09ll");
        //打开GPS
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        option.setNeedDeviceDirect(true);
        //设置需要地址信息
        option.setIsNeedAddress(true);
        //设置需要位置语义化结果
        option.setIsNeedLocationDescribe(true);
        // Each call builds a fresh client and replaces the field, so only the latest client is
        // reachable by stop.
        client = new LocationClient(context);
        client.setLocOption(option);
        startLocating();
        Logger.debug("开始定位=======================");
    }


    /**
     * 关闭定位
     */
    public void stop() {
        if (client != null) {
            client.stop();
            client.unRegisterLocationListener(this);
            // With the listener cleared, any result arriving after stop is only logged.
            this.listener = null;
            client = null;
        }
    }

    /**
     * 定位回调，收到结果后停止定位
     *
     * @param bdLocation 定位信息
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        try {
            Logger.debug("定位成功=======================");
            Logger.debug("定位结果返回====纬度latitude：" + bdLocation.getLatitude() + "          经度longitude：" + bdLocation.getLongitude());
            Logger.debug("coorType=============>>>" + bdLocation.getCoorType());
            int locType = bdLocation.getLocType();
            Logger.debug("定位结果码=======================" + locType);
            if (listener != null) {
                // Cache, GPS, network and offline types count as success; any other code goes to
                // onLocationFailed with no detail.
                if (BDLocation.TypeCacheLocation == locType || BDLocation.TypeGpsLocation == locType || BDLocation.TypeNetWorkLocation == locType || BDLocation.TypeOffLineLocation == locType) {
                    Logger.debug("定位成功：" + locType);
                    listener.onLocationReceived(bdLocation);
                } else {
                    Logger.debug("定位失败");
                    listener.onLocationFailed();
                }
            }
            // Stopping after the first result makes the request one-shot. The listener stays
            // registered and the client field stays set until stop() is called.
            client.stop();
        } catch (Throwable e) {
            // Any throwable, including a null bdLocation, is reported as failure. An error after
            // onLocationReceived leads to both callbacks.
            Logger.error(e);
            if (this.listener != null) {
                this.listener.onLocationFailed();
            }
        }
    }

    //定位监听
    public interface LocationListener {
        /**
         * 定位成功回调
         *
         * @param location 定位数据
         */
        void onLocationReceived(BDLocation location);

        /**
         * 定位失败回调
         */
        void onLocationFailed();
    }
}
