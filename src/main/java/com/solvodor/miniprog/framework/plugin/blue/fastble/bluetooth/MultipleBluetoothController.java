/*
 * A device enters connecting when its connection object is built. It moves to connected when
 * BleBluetooth reports discovered services, and it leaves both maps when that object closes or
 * gives up. All methods share this object's lock.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble.bluetooth;

import com.solvodor.miniprog.framework.plugin.blue.fastble.data.BleScanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The devices being connected and connected, by address. */
public final class MultipleBluetoothController {
    private final Map<String, BleBluetooth> connecting = new HashMap<>();
    private final Map<String, BleBluetooth> connected = new HashMap<>();

    public synchronized BleBluetooth buildConnectingBle(BleScanResult bleDevice) {
        BleBluetooth bleBluetooth = new BleBluetooth(this, bleDevice);
        // A newer connection for the same address replaces the older one in the map.
        connecting.put(bleDevice.getDeviceAddress(), bleBluetooth);
        return bleBluetooth;
    }

    synchronized void onConnected(BleBluetooth bleBluetooth) {
        connecting.remove(bleBluetooth.address);
        connected.put(bleBluetooth.address, bleBluetooth);
    }

    synchronized void onGone(BleBluetooth bleBluetooth) {
        // Removes by object, not by address, so a stale connection going away does not remove a
        // newer one that took its address.
        connecting.values().remove(bleBluetooth);
        connected.values().remove(bleBluetooth);
    }

    public synchronized boolean isConnected(String mac) {
        // The address must match the key exactly, letter case included.
        return mac != null && connected.containsKey(mac);
    }

    /** The connected device's connection, or null. */
    public synchronized BleBluetooth getBleBluetooth(BleScanResult bleDevice) {
        return bleDevice == null ? null : connected.get(bleDevice.getDeviceAddress());
    }

    public synchronized void disconnect(BleScanResult bleDevice) {
        BleBluetooth bleBluetooth = getBleBluetooth(bleDevice);
        if (bleBluetooth != null) {
            bleBluetooth.disconnect();
        }
    }

    public synchronized void destroy() {
        // Copies are iterated because close calls back onGone, which edits the maps. Connected
        // devices are only asked to disconnect, and the maps are emptied without waiting for their
        // answers.
        for (BleBluetooth bleBluetooth : new ArrayList<>(connected.values())) {
            bleBluetooth.disconnect();
        }
        for (BleBluetooth bleBluetooth : new ArrayList<>(connecting.values())) {
            bleBluetooth.close();
        }
        connecting.clear();
        connected.clear();
    }
}
