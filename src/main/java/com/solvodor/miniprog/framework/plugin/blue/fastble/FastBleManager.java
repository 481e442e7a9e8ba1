/*
 * The nested holder class creates the single instance when getInstance is first called. Other
 * classes read its public fields directly: BleBluetooth takes context and reconnectInterval, and
 * connect passes reconnectCount down as the retry count. The query methods return false rather
 * than throw while context, adapter or controller are unset.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.solvodor.miniprog.framework.plugin.blue.fastble.bluetooth.BleBluetooth;
import com.solvodor.miniprog.framework.plugin.blue.fastble.bluetooth.MultipleBluetoothController;
import com.solvodor.miniprog.framework.plugin.blue.fastble.callback.BleConnectCallback;
import com.solvodor.miniprog.framework.plugin.blue.fastble.data.BleScanResult;
import com.solvodor.miniprog.framework.plugin.blue.fastble.scan.BleScanRuleConfig;
import com.solvodor.miniprog.framework.plugin.blue.fastble.utils.BleLog;

/**
 * The SDK's Bluetooth LE state, one for the process: the adapter, the connected devices and the
 * settings of scans, connections (one retry after reconnectInterval ms per reconnectCount) and
 * operations (a read or subscription fails after operateTimeout ms; writes go in packets of
 * splitWriteNum bytes). BluetoothInvokerImpl.init fills it.
 */
public final class FastBleManager {
    public static final class FastBleManagerProvider {
        private static final FastBleManager INSTANCE = new FastBleManager();

        public static FastBleManager getInstance() {
            return INSTANCE;
        }
    }

    public Context context;
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public MultipleBluetoothController multipleBluetoothController;
    public BleScanRuleConfig scanRuleConfig;
    public int reconnectCount;
    public long reconnectInterval;
    public long operateTimeout;
    /**
     * 20 bytes is what one write carries at BLE's default 23-byte MTU.
     */
    public int splitWriteNum = 20;

    public boolean isSupportBle() {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public boolean isConnected(String mac) {
        return multipleBluetoothController != null && multipleBluetoothController.isConnected(mac);
    }

    public void connect(BleScanResult bleDevice, BleConnectCallback callback) {
        // Fails through the callback at once, with no retry, when Bluetooth is off or the scan
        // result has no device. On the other path, multipleBluetoothController must already be
        // set.
        if (!isBluetoothEnabled() || bleDevice == null || bleDevice.device == null) {
            BleLog.error("Bluetooth not enable or no device!");
            callback.onConnectFail();
            return;
        }
        // With reconnectCount 2, the device gets up to three attempts before onConnectFail.
        multipleBluetoothController.buildConnectingBle(bleDevice).connect(callback, reconnectCount);
    }

    public BluetoothGatt getBluetoothGatt(BleScanResult bleDevice) {
        // Only connections whose services were discovered are found here, so a device that is
        // still connecting gives null.
        BleBluetooth bleBluetooth = multipleBluetoothController.getBleBluetooth(bleDevice);
        return bleBluetooth == null ? null : bleBluetooth.bluetoothGatt;
    }
}
