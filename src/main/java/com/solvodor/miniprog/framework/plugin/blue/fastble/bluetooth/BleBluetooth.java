/*
 * connect opens the GATT link. Once Android reports the link up, services are discovered, and only
 * then is the device moved to the controller's connected map and the callback told of success. A
 * failed attempt closes its link and is retried through the main handler until retries run out.
 * Every GATT callback is reposted to the main looper, so the connection flags and the callback
 * calls all run on one thread. Read and write callbacks are removed by their answer; notify
 * callbacks stay until removed.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.solvodor.miniprog.framework.plugin.blue.fastble.FastBleManager;
import com.solvodor.miniprog.framework.plugin.blue.fastble.FastBleManager.FastBleManagerProvider;
import com.solvodor.miniprog.framework.plugin.blue.fastble.callback.BleConnectCallback;
import com.solvodor.miniprog.framework.plugin.blue.fastble.callback.BleNotifyCallback;
import com.solvodor.miniprog.framework.plugin.blue.fastble.callback.BleReadCallback;
import com.solvodor.miniprog.framework.plugin.blue.fastble.callback.BleWriteCallback;
import com.solvodor.miniprog.framework.plugin.blue.fastble.data.BleScanResult;
import com.solvodor.miniprog.framework.plugin.blue.fastble.exception.OtherException;
import com.solvodor.miniprog.framework.plugin.blue.fastble.utils.BleLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One device's GATT connection: connected once its services are discovered; the results of reads,
 * writes and subscriptions and the characteristics' changes go to the callbacks registered under
 * the characteristic's UUID, on the main thread.
 */
public final class BleBluetooth {
    private final MultipleBluetoothController controller;
    private final BleScanResult bleDevice;
    /**
     * Read by MultipleBluetoothController as the key for both of its maps.
     */
    final String address;
    /**
     * openGatt replaces this on every attempt. Holders copy it when they are made.
     */
    public BluetoothGatt bluetoothGatt;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BleConnectCallback connectCallback;
    /**
     * failed counts this down; connect resets it.
     */
    private int retriesLeft;
    /**
     * True only from services discovered until the next disconnect. It decides whether a
     * disconnect ends a connection or fails an attempt.
     */
    private boolean connected;
    /**
     * Set by disconnect and not cleared here. It is passed to onDisConnect, and it keeps a
     * disconnect that comes before success from counting as a failure.
     */
    private boolean activeDisconnect;
    /**
     * The three maps are keyed by lowercased UUID and guarded by this object's lock. Callers
     * register from their own threads while the main looper takes answers out.
     */
    private final Map<String, BleReadCallback> readCallbacks = new HashMap<>();
    private final Map<String, BleNotifyCallback> notifyCallbacks = new HashMap<>();
    private final Map<String, BleWriteCallback> writeCallbacks = new HashMap<>();

    BleBluetooth(MultipleBluetoothController controller, BleScanResult bleDevice) {
        this.controller = controller;
        this.bleDevice = bleDevice;
        this.address = bleDevice.getDeviceAddress();
    }

    public BleCharacteristicHolder newConnector() {
        return new BleCharacteristicHolder(this);
    }

    public synchronized void addReadCallback(String uuid, BleReadCallback callback) {
        readCallbacks.put(key(uuid), callback);
    }

    public synchronized void addNotifyCallback(String uuid, BleNotifyCallback callback) {
        notifyCallbacks.put(key(uuid), callback);
    }

    public synchronized void removeNotifyCallback(String uuid) {
        notifyCallbacks.remove(key(uuid));
    }

    synchronized void addWriteCallback(String uuid, BleWriteCallback callback) {
        writeCallbacks.put(key(uuid), callback);
    }

    synchronized BleWriteCallback removeWriteCallback(String uuid) {
        return writeCallbacks.remove(key(uuid));
    }

    private synchronized BleReadCallback removeReadCallback(String uuid) {
        return readCallbacks.remove(key(uuid));
    }

    private synchronized BleNotifyCallback notifyCallback(String uuid) {
        return notifyCallbacks.get(key(uuid));
    }

    /**
     * Java's UUID.toString prints lowercase hex, so lowering the caller's key lets a key
     * registered as "0000FFE1-..." match the answering characteristic. A null key stays null,
     * which HashMap accepts.
     */
    private static String key(String uuid) {
        return uuid == null ? null : uuid.toLowerCase(Locale.ROOT);
    }

    /** Connects, retrying up to retries times (after the manager's reconnectInterval) on failure. */
    public void connect(BleConnectCallback callback, int retries) {
        // callback must not be null, since it is called at once and on every later outcome. A
        // second connect on the same object replaces the callback and resets the retries.
        connectCallback = callback;
        retriesLeft = retries;
        callback.onStartConnect();
        openGatt();
    }

    private void openGatt() {
        FastBleManager manager = FastBleManagerProvider.getInstance();
        // autoConnect false makes a direct connect attempt, and TRANSPORT_LE forces LE on
        // dual-mode devices. A null gatt counts as a failed attempt straight away.
        bluetoothGatt = bleDevice.device.connectGatt(manager.context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        if (bluetoothGatt == null) {
            failed();
        }
    }

    void disconnect() {
        // The flag is set before disconnecting so the STATE_DISCONNECTED that follows is reported
        // as this side's doing. If services were not yet found, that disconnect is also not
        // retried.
        activeDisconnect = true;
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        // Drops this object from the controller's maps whether or not a gatt was open.
        controller.onGone(this);
    }

    private void failed() {
        // Each attempt's gatt is closed before the next one opens, so only one client is held at a
        // time.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        // Post-decrement: with retries 1, the first failure schedules a retry and leaves 0. The
        // second failure finds 0 and reports onConnectFail, so there are retries + 1 attempts in
        // all.
        if (retriesLeft-- > 0) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openGatt();
                }
            }, FastBleManagerProvider.getInstance().reconnectInterval);
        } else {
            controller.onGone(this);
            connectCallback.onConnectFail();
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
            // Android delivers these on its own binder thread. Posting runs the state change on
            // the main looper, the same thread as the delayed retries from failed.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        // The link alone is not enough: success waits for onServicesDiscovered,
                        // and a refused discovery ends the attempt as failed.
                        if (!gatt.discoverServices()) {
                            BleLog.error("discoverServices failed");
                            gatt.disconnect();
                            failed();
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // A drop after success closes and unregisters the connection and reports
                        // onDisConnect. A drop before success is retried unless this side asked
                        // for it; in that case nothing is reported at all.
                        if (connected) {
                            connected = false;
                            close();
                            connectCallback.onDisConnect(activeDisconnect);
                        } else if (!activeDisconnect) {
                            failed();
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // Set before onConnected and the callback, so a disconnect posted
                        // afterwards is treated as the end of a connection.
                        connected = true;
                        controller.onConnected(BleBluetooth.this);
                        connectCallback.onConnectSuccess();
                    } else {
                        // A failed discovery disconnects and counts as a failed attempt, so it may
                        // be retried.
                        gatt.disconnect();
                        failed();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // The value is taken when the callback fires, not when the posted task runs.
            final byte[] value = characteristic.getValue();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // get, not remove: a subscription keeps receiving changes until
                    // removeNotifyCallback.
                    BleNotifyCallback callback = notifyCallback(characteristic.getUuid().toString());
                    if (callback != null) {
                        callback.onCharacteristicChanged(value);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The descriptor's characteristic identifies the subscription. Without a
                    // registered callback, the answer is dropped.
                    BleNotifyCallback callback = notifyCallback(descriptor.getCharacteristic().getUuid().toString());
                    if (callback == null) {
                        return;
                    }
                    // Cancels the subscription timeout pending on the callback's handler, so
                    // onNotifyFailure does not also fire after this answer.
                    callback.handler.removeMessages(BleCharacteristicHolder.MSG_NOTIFY_TIMEOUT);
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onNotifySuccess();
                    } else {
                        callback.onNotifyFailure();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            final byte[] value = characteristic.getValue();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Removed, so one registration gets one answer; a second answer for the same
                    // characteristic finds nothing.
                    BleReadCallback callback = removeReadCallback(characteristic.getUuid().toString());
                    if (callback == null) {
                        return;
                    }
                    // The same timeout cancel as for subscriptions, here for the read's message.
                    callback.handler.removeMessages(BleCharacteristicHolder.MSG_READ_TIMEOUT);
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onReadSuccess(value);
                    } else {
                        callback.onReadFailure();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            final byte[] value = characteristic.getValue();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleWriteCallback callback = removeWriteCallback(characteristic.getUuid().toString());
                    if (callback == null) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // A single write counts as packet 1 of 1; BleSplitWriter replaces these
                        // numbers with its own.
                        callback.onWriteSuccess(1, 1, value);
                    } else {
                        callback.onWriteFailure(new OtherException("gatt write status " + status));
                    }
                }
            });
        }
    };
}
