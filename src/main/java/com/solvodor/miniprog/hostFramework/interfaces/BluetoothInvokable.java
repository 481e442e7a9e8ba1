/*
 * Declares the Bluetooth operations a host supplies: opening and closing the adapter, scanning for
 * devices, connecting, finding services and characteristics, and reading, writing or subscribing
 * to characteristic values. Each of these operations takes a Context, a JSONObject of options and
 * an NTBluetoothListener, which can report success, error or progress.
 */
package com.solvodor.miniprog.hostFramework.interfaces;

import android.content.Context;

import com.solvodor.miniprog.hostFramework.listener.NTBluetoothListener;

import org.json.JSONObject;

/**
 * 蓝牙模块功能接口。
 */
public interface BluetoothInvokable {

    /**
     * Takes only a Context, with no options or listener, so it cannot report a result through a
     * callback.
     */
    void init(Context context);

    //打开蓝牙适配器
    void open(Context context, JSONObject options, final NTBluetoothListener listener);

    //关闭蓝牙适配器
    void disconnect(Context context, JSONObject options, final NTBluetoothListener listener);


    //开始搜索蓝牙设备
    void scan(Context context, JSONObject options, final NTBluetoothListener listener);

    //停止搜索蓝牙设备
    void stopScan(Context context, JSONObject options, final NTBluetoothListener listener);

    /**
     * 连接蓝牙设备
     */
    void connect(Context context, JSONObject options, final NTBluetoothListener listener);

    //获取已连接的蓝牙设备的服务
    void getDeviceServices(Context context, JSONObject options, final NTBluetoothListener listener);

    //获取已连接的蓝牙设备的特征
    void getDeviceCharacteristics(Context context, JSONObject options, final NTBluetoothListener listener);

    //启用蓝牙特征订阅
    void notifyCharacteristicValueChange(Context context, JSONObject options, final NTBluetoothListener listener);

    //读取蓝牙特征
    void readBLECharacteristicValue(Context context, JSONObject options, final NTBluetoothListener listener);

    //写入蓝牙数据
    void writeCharacteristicValue(Context context, JSONObject options, final NTBluetoothListener listener);

    /**
     * Takes no arguments and no listener, unlike the operations above that are driven by options.
     */
    void onDestroy();

}
