/*
 * Runs at most one Bluetooth LE scan, collecting matching devices until a timer on the main thread
 * or a caller calls stopScan. scan() saves the callback and the name and address rules, hands only
 * the service UUIDs to the platform as filters, and starts a low-latency scan. Every platform
 * result passes through found(), which applies the name and address rules and drops repeats.
 * stopScan() sets the state back to idle, stops the platform scan and posts a copy of the results
 * to the callback on the main thread. All shared state is guarded by the instance's lock, since
 * platform results, the timer and callers may come on different threads.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.solvodor.miniprog.framework.plugin.blue.fastble.FastBleManager.FastBleManagerProvider;
import com.solvodor.miniprog.framework.plugin.blue.fastble.callback.BleScanCallback;
import com.solvodor.miniprog.framework.plugin.blue.fastble.data.BleScanResult;
import com.solvodor.miniprog.framework.plugin.blue.fastble.data.BleScanState;
import com.solvodor.miniprog.framework.plugin.blue.fastble.utils.BleLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One LE scan at a time, over the adapter's BluetoothLeScanner: the devices found (each once)
 * are handed to the callback when the scan times out or is stopped.
 */
public final class BleScanner {
    /**
     * The instance is built when this holder class is first used, giving one lazily created shared
     * scanner.
     */
    public static final class BleScannerProvider {
        private static final BleScanner INSTANCE = new BleScanner();

        public static BleScanner getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The timeout and the finish callback both run on the main thread through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only STATE_SCANNING matters here: it refuses a second scan, lets results in and lets
     * stopScan act.
     */
    private BleScanState state = BleScanState.STATE_IDLE;
    /**
     * One entry per device address, cleared when a scan starts and copied when it ends.
     */
    private final List<BleScanResult> results = new ArrayList<>();
    private BleScanCallback callback;
    private BluetoothLeScanner leScanner;
    private String[] names;
    private String mac;
    private boolean fuzzy;

    /**
     * Posted with the scan's timeout; it ends the scan just as a caller's stopScan would.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    /**
     * The same object goes to startScan and stopScan, which is how the platform knows which scan
     * to end.
     */
    private final ScanCallback leCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            found(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> batch) {
            for (ScanResult result : batch) {
                found(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            BleLog.error("scan failed: " + errorCode);
            // A failed scan still finishes normally, handing on whatever was collected.
            stopScan();
        }
    };

    public synchronized void scan(UUID[] serviceUuids, String[] deviceNames, String deviceMac, boolean fuzzy,
                                  long timeOut, BleScanCallback callback) {
        // A second scan is answered at once with null and leaves the running scan untouched.
        if (state == BleScanState.STATE_SCANNING) {
            BleLog.error("scan action already exists, complete the previous scan action first");
            callback.onFinish(null);
            return;
        }
        BluetoothAdapter adapter = FastBleManagerProvider.getInstance().bluetoothAdapter;
        // getBluetoothLeScanner gives null when Bluetooth is off; then onFinish(null) is the only
        // reply.
        leScanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (leScanner == null) {
            callback.onFinish(null);
            return;
        }
        // Rules are saved before the state changes, so found() never sees a half-set scan.
        this.callback = callback;
        this.names = deviceNames;
        this.mac = deviceMac;
        this.fuzzy = fuzzy;
        results.clear();
        // Only service UUIDs become platform filters, null entries skipped; name and address are
        // checked in found(). An empty list is passed as null, which the platform takes as no
        // filtering.
        List<ScanFilter> filters = new ArrayList<>();
        if (serviceUuids != null) {
            for (UUID uuid : serviceUuids) {
                if (uuid != null) {
                    filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
                }
            }
        }
        // Set before the platform can deliver results; found() waits on this lock until scan
        // returns anyway.
        state = BleScanState.STATE_SCANNING;
        callback.onScanStarted();
        if (timeOut > 0) {
            // A timeout of 0 or less posts no timer, so the scan runs until stopScan.
            mainHandler.postDelayed(timeout, timeOut);
        }
        leScanner.startScan(filters.isEmpty() ? null : filters,
                new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), leCallback);
    }

    /** Ends the scan that runs, if one does, and hands its devices on. */
    public synchronized void stopScan() {
        // Always cancels a pending timer first, even when idle, so a manual stop leaves no stray
        // timeout behind.
        mainHandler.removeCallbacks(timeout);
        if (state != BleScanState.STATE_SCANNING) {
            return;
        }
        state = BleScanState.STATE_IDLE;
        leScanner.stopScan(leCallback);
        // The callback and a copy of the results are captured now, so a new scan started before
        // the post runs cannot change what this one reports.
        final BleScanCallback done = callback;
        final List<BleScanResult> found = new ArrayList<>(results);
        callback = null;
        // Posted rather than called, so onFinish runs on the main thread and outside this lock.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                done.onFinish(found);
            }
        });
    }

    private synchronized void found(ScanResult result) {
        // Results arriving after stopScan are dropped.
        if (state != BleScanState.STATE_SCANNING || result.getDevice() == null) {
            return;
        }
        String address = result.getDevice().getAddress();
        String name = result.getDevice().getName();
        // A null or empty address rule accepts any device; a set one is compared ignoring case.
        if (mac != null && !mac.isEmpty() && !mac.equalsIgnoreCase(address)) {
            return;
        }
        if (names != null && names.length > 0 && !nameMatches(name)) {
            return;
        }
        // First sighting wins; its signal strength and record are the ones kept.
        for (BleScanResult known : results) {
            if (address.equals(known.getDeviceAddress())) {
                return;
            }
        }
        // The raw advertisement bytes, or null when the result carries no record.
        results.add(new BleScanResult(result.getDevice(), result.getRssi(),
                result.getScanRecord() == null ? null : result.getScanRecord().getBytes(), result.getTimestampNanos()));
    }

    /**
     * Exact, case-sensitive match by default; with fuzzy, wanted "Sensor" matches a device named
     * "Sensor-01". A device without a name never matches when names are required.
     */
    private boolean nameMatches(String name) {
        if (name == null) {
            return false;
        }
        for (String wanted : names) {
            if (fuzzy ? name.contains(wanted) : name.equals(wanted)) {
                return true;
            }
        }
        return false;
    }
}
