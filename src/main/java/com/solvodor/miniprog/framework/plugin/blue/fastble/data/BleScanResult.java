/*
 * Carries one Bluetooth scan hit (the device, its scan record bytes, the RSSI and a nanosecond
 * timestamp) and lets it travel between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the four fields in the same order, because a Parcel is read back
 * sequentially. CREATOR rebuilds instances through that constructor. The three getters return null
 * or an empty string when no device is set.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * scan result
 */

public final class BleScanResult implements Parcelable {
    public BluetoothDevice device;
    public byte[] scanRecord;
    public int rssi;
    /**
     * Private with no getter, so it is only carried through parceling and never read here.
     */
    private long timestampNanos;

    public BleScanResult(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
        this.timestampNanos = timestampNanos;
    }

    /**
     * Reads device, scanRecord, rssi, then timestampNanos, mirroring writeToParcel; swapping any
     * two reads shifts every later field.
     */
    protected BleScanResult(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        scanRecord = in.createByteArray();
        rssi = in.readInt();
        timestampNanos = in.readLong();
    }

    public final String getDeviceName() {
        return device != null ? device.getName() : null;
    }

    public final String getDeviceAddress() {
        return device != null ? device.getAddress() : null;
    }

    public final String getDeviceInfo() {
        // Joins name and address with no separator, so name "Tag" and address "A1" give "TagA1"; a
        // null name becomes the text "null", and a missing device gives "" where the other getters
        // give null.
        return device != null ? device.getName() + device.getAddress() : "";
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeByteArray(scanRecord);
        dest.writeInt(rssi);
        dest.writeLong(timestampNanos);
    }

    /**
     * Android looks up this static field by name to unparcel the type.
     */
    public static final Creator<BleScanResult> CREATOR = new Creator<BleScanResult>() {
        @Override
        public final BleScanResult createFromParcel(Parcel in) {
            return new BleScanResult(in);
        }

        @Override
        public final BleScanResult[] newArray(int size) {
            return new BleScanResult[size];
        }
    };
}
