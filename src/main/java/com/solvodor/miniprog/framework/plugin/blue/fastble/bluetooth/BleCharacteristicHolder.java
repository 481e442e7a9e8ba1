/*
 * BleBluetooth.newConnector makes a holder for each operation; withUuid locates the
 * characteristic, and then the holder is used. A write registers its callback on the connection
 * before sending. A subscription goes through setCharacteristicNotification, and its answer
 * reaches the callback through BleBluetooth's onDescriptorWrite. Failures found before anything is
 * sent are reported to the callback at once.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solvodor.miniprog.framework.plugin.blue.fastble.callback.BleNotifyCallback;
import com.solvodor.miniprog.framework.plugin.blue.fastble.callback.BleReadCallback;
import com.solvodor.miniprog.framework.plugin.blue.fastble.callback.BleWriteCallback;
import com.solvodor.miniprog.framework.plugin.blue.fastble.exception.OtherException;

import java.util.UUID;

/**
 * One characteristic of a connected device (withUuid), with the operations on it. Its handler
 * fails a subscription (message 17) or a read (message 65) whose answer is late; the message's
 * object is the callback.
 */
public final class BleCharacteristicHolder {
    static final int MSG_NOTIFY_TIMEOUT = 17;
    static final int MSG_READ_TIMEOUT = 65;
    /** The client characteristic configuration descriptor, which switches notifications. */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BleBluetooth bleBluetooth;
    public final BluetoothGatt bluetoothGatt;
    public BluetoothGattService service;
    public BluetoothGattCharacteristic characteristic;
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a callback whose type matches what, or the cast throws. Other
            // message codes are ignored.
            if (msg.what == MSG_NOTIFY_TIMEOUT) {
                ((BleNotifyCallback) msg.obj).onNotifyFailure();
            } else if (msg.what == MSG_READ_TIMEOUT) {
                ((BleReadCallback) msg.obj).onReadFailure();
            }
        }
    };

    BleCharacteristicHolder(BleBluetooth bleBluetooth) {
        this.bleBluetooth = bleBluetooth;
        // The gatt is copied now, so a holder made before a reconnect still points at the earlier
        // link.
        this.bluetoothGatt = bleBluetooth.bluetoothGatt;
    }

    public BleCharacteristicHolder withUuid(String serviceUuid, String characteristicUuid) {
        // A null UUID leaves service or characteristic as it was, which is null on a new holder. A
        // malformed UUID string makes UUID.fromString throw. A missing service leaves the
        // characteristic null, and later writes are then refused.
        if (bluetoothGatt != null && serviceUuid != null) {
            service = bluetoothGatt.getService(UUID.fromString(serviceUuid));
        }
        if (service != null && characteristicUuid != null) {
            characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
        }
        return this;
    }

    public void writeCharacteristic(byte[] data, BleWriteCallback callback, String uuidWrite) {
        // Either write property bit is enough. A characteristic with only PROPERTY_READ, for
        // example, is refused here without touching the gatt.
        if (characteristic == null || (characteristic.getProperties()
                & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            callback.onWriteFailure(new OtherException("this characteristic not support write!"));
            return;
        }
        characteristic.setValue(data);
        // Registered before the write is sent, so the answer, which is keyed by the
        // characteristic's own UUID, finds it. uuidWrite must therefore name this same
        // characteristic, in any letter case.
        bleBluetooth.addWriteCallback(uuidWrite, callback);
        if (!bluetoothGatt.writeCharacteristic(characteristic)) {
            // A refused write will never be answered, so the callback is taken back and failed at
            // once.
            bleBluetooth.removeWriteCallback(uuidWrite);
            callback.onWriteFailure(new OtherException("gatt writeCharacteristic fail"));
        }
    }

    public void clearReadTimeout() {
        // Removes every pending read timeout on this holder, whichever callback it carries.
        handler.removeMessages(MSG_READ_TIMEOUT);
    }

    public void clearNotifyTimeout() {
        handler.removeMessages(MSG_NOTIFY_TIMEOUT);
    }

    /**
     * Switches the characteristic's notifications on the device (its configuration descriptor);
     * the device's answer comes to the callback. False, after telling the callback, when the
     * switch could not be sent.
     */
    public boolean setCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                                 boolean enable, BleNotifyCallback callback) {
        // Works on the gatt and characteristic passed in, not on the holder's fields.
        BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(CLIENT_CONFIG);
        // setCharacteristicNotification only lets Android deliver changes locally. The descriptor
        // write below is what tells the device to send them.
        if (gatt == null || descriptor == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            return notifyFailed(callback);
        }
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        // True only when the descriptor write was queued; the device's answer arrives later.
        return gatt.writeDescriptor(descriptor) || notifyFailed(callback);
    }

    private boolean notifyFailed(BleNotifyCallback callback) {
        // A pending timeout on this holder is cleared first, so the callback hears of the failure
        // only once.
        clearNotifyTimeout();
        if (callback != null) {
            callback.onNotifyFailure();
        }
        return false;
    }
}
