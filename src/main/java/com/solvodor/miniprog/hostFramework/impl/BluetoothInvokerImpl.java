/*
 * Bridges a host's Bluetooth LE calls to the FastBle library. Each method reads its arguments from
 * a JSONObject, checks BLE support and, where a device is named, its connection state on the
 * shared FastBleManager singleton, then answers through an NTBluetoothListener with onSuccess,
 * onError or onProgress. init fills in the singleton's context, adapter, controller and scan rules
 * when it has no context yet, and the later calls dereference bluetoothAdapter and
 * multipleBluetoothController from it. Calls that take a deviceId rebuild a BleScanResult from
 * that address to find the live connection in the controller. Read and notify register their
 * callbacks and timeout messages on the library's handler directly, and onDestroy tears down the
 * controller.
 */
package com.solvodor.miniprog.hostFramework.impl;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.text.TextUtils;

import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.permission.GlobalConfig;
import com.solvodor.miniprog.framework.plugin.blue.fastble.FastBleManager;
import com.solvodor.miniprog.framework.plugin.blue.fastble.FastBleManager.FastBleManagerProvider;
import com.solvodor.miniprog.framework.plugin.blue.fastble.bluetooth.BleBluetooth;
import com.solvodor.miniprog.framework.plugin.blue.fastble.bluetooth.BleCharacteristicHolder;
import com.solvodor.miniprog.framework.plugin.blue.fastble.bluetooth.BleSplitWriter;
import com.solvodor.miniprog.framework.plugin.blue.fastble.bluetooth.MultipleBluetoothController;
import com.solvodor.miniprog.framework.plugin.blue.fastble.callback.BleConnectCallback;
import com.solvodor.miniprog.framework.plugin.blue.fastble.callback.BleNotifyCallback;
import com.solvodor.miniprog.framework.plugin.blue.fastble.callback.BleReadCallback;
import com.solvodor.miniprog.framework.plugin.blue.fastble.callback.BleScanCallback;
import com.solvodor.miniprog.framework.plugin.blue.fastble.callback.BleWriteCallback;
import com.solvodor.miniprog.framework.plugin.blue.fastble.data.BleScanResult;
import com.solvodor.miniprog.framework.plugin.blue.fastble.exception.BleException;
import com.solvodor.miniprog.framework.plugin.blue.fastble.exception.OtherException;
import com.solvodor.miniprog.framework.plugin.blue.fastble.scan.BleScanRuleConfig;
import com.solvodor.miniprog.framework.plugin.blue.fastble.scan.BleScanner;
import com.solvodor.miniprog.framework.plugin.blue.fastble.utils.BleLog;
import com.solvodor.miniprog.framework.plugin.blue.fastble.utils.HexUtil;
import com.solvodor.miniprog.hostFramework.interfaces.BluetoothInvokable;
import com.solvodor.miniprog.hostFramework.listener.NTBluetoothListener;
import com.solvodor.miniprog.hostFramework.listener.NTPermissionListener;
import com.solvodor.miniprog.util.ErrorFactory;
import com.solvodor.miniprog.util.Logger;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own; every piece of state it reads or writes lives in the FastBleManager
 * and BleScanner singletons, so separate instances of this class share one Bluetooth session.
 */
public final class BluetoothInvokerImpl implements BluetoothInvokable {


    /**
     * Fills the singleton only while its context is still null and AppContext.application is set,
     * so repeated calls keep the adapter, controller and scan config already in place. The context
     * argument is not used; the application object becomes the manager's context. The tuning
     * values at the end are applied on every call, even when the block above was skipped.
     */
    @Override
    public void init(Context context) {
        FastBleManager manager = FastBleManagerProvider.getInstance();
        Application application = AppContext.application;
        if (manager.context == null && application != null) {
            manager.context = application;
            if (manager.isSupportBle()) {
                // bluetoothManager is fetched only on BLE-capable devices, while the adapter below
                // is fetched either way; BluetoothAdapter.getDefaultAdapter returns null on
                // hardware with no Bluetooth at all.
                manager.bluetoothManager = (BluetoothManager) manager.context.getSystemService(Context.BLUETOOTH_SERVICE);
            }
            manager.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // A fresh controller and an empty scan rule set are created here; scan later replaces
            // scanRuleConfig, and every connection lookup in this class goes through this
            // controller.
            manager.multipleBluetoothController = new MultipleBluetoothController();
            manager.scanRuleConfig = new BleScanRuleConfig();
        }
        FastBleManager manager1 = FastBleManagerProvider.getInstance();
        // Library logging follows the host's global debug flag.
        BleLog.enabled = GlobalConfig.debug;
        // One reconnect attempt, 5000 between attempts; operateTimeout 5000 is also the
        // millisecond delay this class passes to sendMessageDelayed for read and notify timeouts.
        manager1.reconnectCount = 1;
        manager1.reconnectInterval = 5000L;
        manager1.operateTimeout = 5000;
    }

    /**
     * Three outcomes: no BLE support reports error 10001; an adapter that is already on reports
     * success at once; otherwise the adapter is asked to enable and its state is polled until it
     * turns on or the tries run out.
     */
    @Override
    public void open(Context context, JSONObject params, final NTBluetoothListener listener) {
        FastBleManager provider = FastBleManagerProvider.getInstance();
        boolean supportBle = provider.isSupportBle();
        if (!supportBle) {
            listener.onError(ErrorFactory.error("设备不支持", "10001"));
        } else {
            FastBleManager provider1 = FastBleManagerProvider.getInstance();
            boolean bluetoothEnabled = provider1.isBluetoothEnabled();
            if (bluetoothEnabled) {
                listener.onSuccess(ErrorFactory.success("ok","0"));
            } else {
                FastBleManager provider2 = FastBleManagerProvider.getInstance();
                // With a null adapter nothing is requested, but polling still starts and ends in
                // the failure report once the tries are used up.
                if (provider2.bluetoothAdapter != null) {
                    // BluetoothAdapter.enable only starts the state change and returns before the
                    // radio is on, which is why the result is found by polling rather than from
                    // this call.
                    provider2.bluetoothAdapter.enable();
                }

                try {
                    // poll once a second until the adapter is on, giving up after five tries
                    final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                    // First run after 1000 ms, then every 1000 ms. count goes 1 to 5 on the runs
                    // at 1 s to 5 s, each checking the adapter; on the run at 6 s count is 6, so
                    // failure is reported about six seconds after the call if the adapter never
                    // came on.
                    executor.scheduleAtFixedRate(new Runnable() {
                        int count = 1;
                        @Override
                        public void run() {
                            // Once a result has been reported the executor is shut down; this
                            // check keeps any run that still starts from sending a second callback
                            // to the same listener.
                            if (executor.isShutdown()) {
                                return;
                            }
                            // Logs the poll count together with the runnable's identity, which
                            // tells overlapping open calls apart.
                            Logger.debug("------------>> count: "+count+", "+this);
                            if (count > 5) {
                                listener.onError(ErrorFactory.error("打开蓝牙失败", "10001"));
                                // shutdownNow also ends the single worker thread this executor
                                // owns; without it the thread and the fixed-rate task would keep
                                // running.
                                executor.shutdownNow();
                                return;
                            } else {
                                boolean bluetoothEnabled = FastBleManagerProvider.getInstance().isBluetoothEnabled();
                                if (bluetoothEnabled) {
                                    listener.onSuccess(ErrorFactory.success("ok","0"));
                                    // Stops polling as soon as the adapter reports enabled, so
                                    // success is sent exactly once.
                                    executor.shutdownNow();
                                }
                            }
                            ++count;
                        }
                    }, 1000, 1000, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    Logger.error(e);
                    listener.onSuccess(ErrorFactory.success("ok","0"));
                }
            }

        }
    }

    /**
     * Requests both location permissions, then, once they are granted, builds scan rules from the
     * optional "services" array and starts a scan through the BleScanner singleton. Results come
     * back once, in onFinish, as {"array":[{"name","deviceId"}]}; progress events and errors go to
     * the same listener.
     */
    @Override
    public void scan(final Context context, final JSONObject params, final NTBluetoothListener listener) {
        FastBleManager provider = FastBleManagerProvider.getInstance();
        boolean supportBle = provider.isSupportBle();
        if (!supportBle) {
            listener.onError(ErrorFactory.error("设备不支持", "10001"));
        } else {
            // The permission result arrives later through this listener, so all parsing and
            // scanning happen inside onRequestPermissionResult, not on the calling path.
            AppContext.getPermissionInvoker().request(
                    context,
                    new NTPermissionListener() {
                        // Counts as granted only when exactly two results come back and both are
                        // 0, the value of PackageManager.PERMISSION_GRANTED; a null array, a
                        // different length or any denial reports permissionDenied and no scan
                        // starts.
                        @Override
                        public void onRequestPermissionResult(String[] permissions, int[] grantResults) {
                            // permission
                            if (grantResults!=null && grantResults.length==2
                                    && grantResults[0]==0
                                    && grantResults[1]==0) {
                                try {

                                    params.optBoolean("allowDuplicatesKey");

                                    // scanning
                                    JSONArray serviceIds = params.optJSONArray("services");
                                    // Stays null when "services" is missing or empty, and that
                                    // null is what goes into the rule's serviceUuids.
                                    UUID[] serviceUuids = null;
                                    if (serviceIds!=null && serviceIds.length()>0){
                                        serviceUuids = new UUID[serviceIds.length()];
                                        for (int i=0; i<serviceIds.length(); i++){
                                            // JSONArray.getString throws JSONException for an
                                            // entry it cannot return; the catch at the end of this
                                            // block turns that into invalidParams.
                                            String serviceId = serviceIds.getString(i);
                                            String[] uuids = serviceId.split("-");
                                            // Ids that do not split into five dash-separated
                                            // groups leave a null slot in the array.
                                            // UUID.fromString rejects five groups that are not
                                            // valid hex; that is reported as a parameter error.
                                            if (uuids.length != 5){
                                                serviceUuids[i] = null;
                                            }else {
                                                try {
                                                    serviceUuids[i] = UUID.fromString(serviceId);
                                                } catch (IllegalArgumentException e) {
                                                    listener.onError(ErrorFactory.invalidParams());
                                                    // Returning here leaves the permission callback, so
                                                    // a single malformed id stops the whole scan and the
                                                    // shared scan rules are left unchanged.
                                                    return;
                                                }
                                            }
                                        }
                                    }

                                    // The builder is used only as a value holder: serviceUuids and
                                    // scanTimeout are set on it and every field is then copied by
                                    // hand into a new config, so deviceNames, deviceMac,
                                    // autoConnect and fuzzy keep whatever defaults the Builder
                                    // gives them.
                                    BleScanRuleConfig.Builder builder = new BleScanRuleConfig.Builder();
                                    builder.serviceUuids = serviceUuids;
                                    builder.scanTimeout = 30000L;
                                    BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig();
                                    scanRuleConfig.serviceUuids = builder.serviceUuids;
                                    scanRuleConfig.deviceNames = builder.deviceNames;
                                    scanRuleConfig.deviceMac = builder.deviceMac;
                                    scanRuleConfig.autoConnect = builder.autoConnect;
                                    scanRuleConfig.fuzzy = builder.fuzzy;
                                    scanRuleConfig.scanTimeout = builder.scanTimeout;
                                    // Replaces the shared rule set; it stays on the manager after
                                    // this scan, and the fields read back below come from it.
                                    FastBleManagerProvider.getInstance().scanRuleConfig = scanRuleConfig;

                                    FastBleManager manager = FastBleManagerProvider.getInstance();
                                    // onScanStarted sends a progress event with code 10000;
                                    // onFinish sends one success carrying every result gathered.
                                    BleScanCallback scanCallback = new BleScanCallback() {

                                        @Override
                                        public void onScanStarted() {
                                            listener.onProgress(ErrorFactory.success("开始扫描","10000"));
                                        }

                                        @Override
                                        public void onFinish(List<BleScanResult> scanResultList) {
                                            try{
                                                JSONArray array = new JSONArray();
                                                // A null or empty result list still succeeds, with
                                                // {"array":[]}; the service and characteristic
                                                // lookups further down treat an empty result as an
                                                // error instead.
                                                if (scanResultList != null && scanResultList.size() > 0){
                                                    for (BleScanResult scanResult : scanResultList) {
                                                        JSONObject object = new JSONObject();
                                                        //设备名称 String，为空时设置为空字符串
                                                        object.put("name",TextUtils.isEmpty(scanResult.getDeviceName()) ? "" : scanResult.getDeviceName());
                                                        //蓝牙设备 Id
                                                        object.put("deviceId",scanResult.getDeviceAddress());
                                                        // Each entry carries the device address as deviceId,
                                                        // the same string connect and the other device calls
                                                        // accept.
                                                        array.put(object);
                                                    }
                                                }

                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("array",array);
                                                listener.onSuccess(jsonObject);
                                            }catch (JSONException e){
                                                Logger.error(e);
                                                // A JSON failure inside onFinish drops the whole
                                                // result set and reports internalError instead.
                                                listener.onError(ErrorFactory.internalError());
                                            }
                                        }
                                    };
                                    // With the adapter off, the "scan started" progress event is
                                    // sent and then an error. onFinish never runs.
                                    if (!manager.isBluetoothEnabled()) {
                                        BleLog.error("Bluetooth not enable!");
                                        scanCallback.onScanStarted();
                                        listener.onError(ErrorFactory.error("蓝牙未开启", "10001"));
                                        return;
                                    }
                                    // Reads back the config assigned a few lines up, so these
                                    // values match what was built above apart from the builder
                                    // defaults.
                                    UUID[] ruleServiceUuids = manager.scanRuleConfig.serviceUuids;
                                    String[] deviceNames = manager.scanRuleConfig.deviceNames;
                                    String deviceMac = manager.scanRuleConfig.deviceMac;
                                    boolean fuzzy = manager.scanRuleConfig.fuzzy;
                                    long scanTimeout = manager.scanRuleConfig.scanTimeout;
                                    // The scan timeout set above, 30000, is handed to the scanner
                                    // together with the filters.
                                    BleScanner.BleScannerProvider.getInstance().scan(ruleServiceUuids, deviceNames, deviceMac, fuzzy, scanTimeout, scanCallback);

                                } catch (JSONException e) {
                                    // Only JSONException is caught here; the UUID parse failure
                                    // has its own catch and return above, and other runtime
                                    // exceptions leave the permission callback uncaught.
                                    listener.onError(ErrorFactory.invalidParams());
                                }
                            } else {
                                listener.onError(ErrorFactory.permissionDenied());
                            }
                        }
                    },
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            );
        }

    }

    /**
     * Checks only for BLE support, not whether a scan is running, and reports success right after
     * asking the scanner singleton to stop.
     */
    @Override
    public void stopScan(Context context, JSONObject params, final NTBluetoothListener listener) {
        FastBleManager provider = FastBleManagerProvider.getInstance();
        boolean supportBle = provider.isSupportBle();
        if (!supportBle) {
            listener.onError(ErrorFactory.error("设备不支持", "10001"));
        } else {
            FastBleManager provider1 = FastBleManagerProvider.getInstance();
            BleScanner.BleScannerProvider.getInstance().stopScan();
            listener.onSuccess(ErrorFactory.success("ok","0"));
        }

    }

    /**
     * Starts a connection to the address in "deviceId". The listener may be called several times:
     * a progress event at start, then success or failure, and later a disconnect reported through
     * the same listener.
     */
    @Override
    public void connect(Context context, JSONObject params, final NTBluetoothListener listener) {
        FastBleManager provider = FastBleManagerProvider.getInstance();
        boolean supportBle = provider.isSupportBle();
        if (!supportBle) {
            listener.onError(ErrorFactory.error("设备不支持", "10001"));
        } else {
            //连接蓝牙设备
            String deviceId = params.optString("deviceId");
            // optString returns "" for a missing key, so a missing or empty deviceId both end here
            // as invalidParams.
            if (TextUtils.isEmpty(deviceId)) {
                listener.onError(ErrorFactory.invalidParams());
            } else {

                FastBleManager provider1 = FastBleManagerProvider.getInstance();
                // The four callbacks map the connection lifecycle onto the listener: start goes to
                // onProgress, success to onSuccess, failure to onError with 10001.
                BleConnectCallback connectCallback = new BleConnectCallback() {
                    @Override
                    public void onStartConnect() {
                        listener.onProgress(ErrorFactory.success("开始进行连接", "0"));
                    }

                    @Override
                    public void onConnectFail() {
                        listener.onError(ErrorFactory.error("连接失败", "10001"));
                    }

                    @Override
                    public void onConnectSuccess() {
                        listener.onSuccess(ErrorFactory.success("ok","0"));
                    }

                    @Override
                    public void onDisConnect(boolean isActiveDisConnected) {

                        // A disconnect flagged as active is reported as success with "连接已断开"; any
                        // other disconnect is reported as error 10001.
                        if (isActiveDisConnected) {
                            listener.onSuccess(ErrorFactory.success("连接已断开", "0"));
                        } else {
                            listener.onError(ErrorFactory.error("连接意外中断", "10001"));
                        }
                    }
                };
                BluetoothDevice remoteDevice;
                try {
                    // getRemoteDevice accepts only a colon-separated address with uppercase hex
                    // such as "00:11:22:AA:BB:CC"; "00:11:22:aa:bb:cc" or "0011" throw
                    // IllegalArgumentException, which is reported as invalidParams.
                    remoteDevice = provider1.bluetoothAdapter.getRemoteDevice(deviceId);
                } catch (IllegalArgumentException e) {
                    listener.onError(ErrorFactory.invalidParams());
                    return;
                }
                // Only the device inside the BleScanResult is used for the connection here; the
                // other constructor arguments are zero or null.
                provider1.connect(new BleScanResult(remoteDevice, 0, null, 0L), connectCallback);
            }
        }
    }

    /**
     * Disconnects only a device the manager reports as connected; any other address gets error
     * 10008.
     */
    @Override
    public void disconnect(Context context, JSONObject params, final NTBluetoothListener listener) {
        FastBleManager provider = FastBleManagerProvider.getInstance();
        boolean supportBle = provider.isSupportBle();
        if (!supportBle) {
            listener.onError(ErrorFactory.error("设备不支持", "10001"));
        } else {
            //断开蓝牙连接
            String deviceId = params.optString("deviceId");
            if (TextUtils.isEmpty(deviceId)) {
                listener.onError(ErrorFactory.invalidParams());
            } else {
                FastBleManager provider1 = FastBleManagerProvider.getInstance();
                boolean connected = provider1.isConnected(deviceId);
                if (connected) {
                    FastBleManager instance = FastBleManagerProvider.getInstance();
                    BluetoothDevice remoteDevice = instance.bluetoothAdapter.getRemoteDevice(deviceId);

                    // Builds the same device wrapper that connect used, so the controller can find
                    // the connection by this address.
                    BleScanResult bleDevice = new BleScanResult(remoteDevice, 0, null, 0);
                    FastBleManager provider2 = FastBleManagerProvider.getInstance();
                    // With no controller nothing is disconnected, yet success is still reported
                    // below.
                    if (provider2.multipleBluetoothController != null) {
                        provider2.multipleBluetoothController.disconnect(bleDevice);
                    }
                    // Success is sent right after the disconnect request, not after the link has
                    // actually dropped.
                    listener.onSuccess(ErrorFactory.success("ok","0"));
                } else {
                    listener.onError(ErrorFactory.error("未初始化蓝牙适配器或者设备未连接", "10008"));
                }
            }
        }
    }

    /**
     * Lists the services the connected device's GATT object currently holds as
     * {"array":[{"uuid","isPrimary"}]}. An unconnected device reports 10008; a device with no
     * services, or with no GATT object, reports 10004.
     */
    @Override
    public void getDeviceServices(Context context, JSONObject params, final NTBluetoothListener listener) {
        FastBleManager provider = FastBleManagerProvider.getInstance();
        boolean supportBle = provider.isSupportBle();
        if (!supportBle) {
            listener.onError(ErrorFactory.error("设备不支持", "10001"));
        } else {
            //获取蓝牙设备的所有服务
            String deviceId = params.optString("deviceId");
            if (TextUtils.isEmpty(deviceId)) {
                listener.onError(ErrorFactory.invalidParams());
            } else {
                FastBleManager provider1 = FastBleManagerProvider.getInstance();
                boolean connected = provider1.isConnected(deviceId);
                if (connected) {

                    FastBleManager instance = FastBleManagerProvider.getInstance();
                    BluetoothDevice remoteDevice = instance.bluetoothAdapter.getRemoteDevice(deviceId);

                    BleScanResult bleDevice = new BleScanResult(remoteDevice, 0, null, 0);
                    FastBleManager provider2 = FastBleManagerProvider.getInstance();
                    // A null gatt leaves gattServices null, so the loop does nothing and the
                    // empty-array branch reports 10004 rather than a connection error.
                    BluetoothGatt bluetoothGatt = provider2.getBluetoothGatt(bleDevice);

                    List<BluetoothGattService> gattServices = null;
                    if (bluetoothGatt != null){
                        gattServices = bluetoothGatt.getServices();
                    }

                    JSONArray array = new JSONArray();
                    for (int i=0; gattServices != null && i<gattServices.size(); i++) {
                        JSONObject object = new JSONObject();
                        BluetoothGattService service = gattServices.get(i);

                        Logger.debug(" ","services:getUuid:" + service.getUuid().toString());
                        Logger.debug(" ","services:getType:" + service.getType());
                        try {
                            object.put("uuid", service.getUuid().toString());
                            // Any type other than SERVICE_TYPE_PRIMARY, which in practice means a
                            // secondary service, is reported with isPrimary false.
                            if (service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY){
                                object.put("isPrimary",true);
                            }else {
                                object.put("isPrimary",false);
                            }
                            array.put(object);
                        } catch (JSONException e) {
                            // A JSON failure on any service abandons the whole listing and reports
                            // internalError.
                            Logger.error(e);
                            listener.onError(ErrorFactory.internalError());
                            return;
                        }
                    }
                    try {
                        if (array.length()>0){
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("array",array);
                            listener.onSuccess(jsonObject);
                        }else {
                            listener.onError(ErrorFactory.error("没有找到指定服务","10004"));
                        }
                    } catch (JSONException e) {
                        Logger.error(e);
                        listener.onError(ErrorFactory.internalError());
                    }
                } else {
                    listener.onError(ErrorFactory.error("deviceId不一致", "10008"));
                }
            }
        }
    }

    /**
     * Lists the characteristics of one service on a connected device, each with uuid and read,
     * write, notify and indicate flags taken from its property bits. Errors are invalidParams for
     * a missing id or a malformed serviceId, 10008 for no connection, no GATT object or no
     * matching service, and 10005 for a service with no characteristics.
     */
    @Override
    public void getDeviceCharacteristics(Context context, JSONObject params, final NTBluetoothListener listener) {
        FastBleManager provider = FastBleManagerProvider.getInstance();
        boolean supportBle = provider.isSupportBle();
        if (!supportBle) {
            listener.onError(ErrorFactory.error("设备不支持", "10001"));
        } else {
            //获取蓝牙设备某个服务中的所有 characteristic（特征值）
            String deviceId = params.optString("deviceId");
            String serviceId = params.optString("serviceId");
            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(serviceId)) {
                listener.onError(ErrorFactory.invalidParams());
            } else {
                FastBleManager provider1 = FastBleManagerProvider.getInstance();
                boolean connected = provider1.isConnected(deviceId);
                if (connected) {

                    FastBleManager instance = FastBleManagerProvider.getInstance();
                    BluetoothDevice remoteDevice = instance.bluetoothAdapter.getRemoteDevice(deviceId);

                    BleScanResult bleDevice = new BleScanResult(remoteDevice, 0, null, 0);
                    FastBleManager provider2 = FastBleManagerProvider.getInstance();
                    BluetoothGatt bluetoothGatt = provider2.getBluetoothGatt(bleDevice);

                    // Unlike getDeviceServices, a missing GATT object is reported here as a
                    // connection error instead of an empty list.
                    if (bluetoothGatt == null){
                        listener.onError(ErrorFactory.error("未初始化蓝牙适配器或者设备未连接", "10008"));
                        return;
                    }
                    UUID serviceUuid;
                    try {
                        // serviceId must be a full UUID string; a short form such as "180D" throws
                        // and is reported as invalidParams.
                        serviceUuid = UUID.fromString(serviceId);
                    } catch (IllegalArgumentException e) {
                        listener.onError(ErrorFactory.invalidParams());
                        return;
                    }
                    // BluetoothGatt.getService returns null when the device has no service with
                    // that UUID, which is reported as 10008 below.
                    BluetoothGattService gattService = bluetoothGatt.getService(serviceUuid);
                    if (gattService == null){
                        listener.onError(ErrorFactory.error("服务serviceId未连接", "10008"));
                        return;
                    }
                    FastBleManager instance1 = FastBleManagerProvider.getInstance();
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    try {
                        JSONArray array = new JSONArray();
                        for (int i=0; i<gattCharacteristics.size(); i++) {
                            BluetoothGattCharacteristic characteristic = gattCharacteristics.get(i);
                            // All four flags start false and are set from the property bits. For
                            // properties 0x12, READ 0x02 plus NOTIFY 0x10, the entry has read and
                            // notify true and write and indicate false.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("uuid",characteristic.getUuid().toString());
                            jsonObject.put("read",false);
                            jsonObject.put("write",false);
                            jsonObject.put("notify",false);
                            jsonObject.put("indicate",false);

                            int prop = characteristic.getProperties();
                            if ((prop & BluetoothGattCharacteristic.PROPERTY_READ) > 0){
                                jsonObject.put("read",true);
                            }
                            if ((prop & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0){
                                jsonObject.put("write",true);
                            }
                            // write is true when the characteristic accepts either a write with
                            // response or a write without response.
                            if ((prop & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0){
                                jsonObject.put("write",true);
                            }
                            if ((prop & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0){
                                jsonObject.put("notify",true);
                            }
                            if ((prop & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0){
                                jsonObject.put("indicate",true);
                            }

                            array.put(jsonObject);
                        }
                        if (array.length()>0){
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("array",array);
                            listener.onSuccess(jsonObject);
                        }else {
                            listener.onError(ErrorFactory.error("没有找到指定特征值","10005"));
                        }
                    }catch (JSONException e){
                        Logger.error(e);
                        listener.onError(ErrorFactory.internalError());
                    }
                } else {
                    listener.onError(ErrorFactory.error("未初始化蓝牙适配器或者设备未连接", "10008"));
                }
            }
        }
    }

    /**
     * Writes the hex string in "value" to one characteristic on a connected device. Data longer
     * than splitWriteNum goes through BleSplitWriter; anything else is sent in one write. Success
     * is reported once, when the last part is written, and any write failure is reported as 10008.
     */
    @Override
    public void writeCharacteristicValue(Context context, JSONObject params, final NTBluetoothListener listener) {
        FastBleManager provider = FastBleManagerProvider.getInstance();
        boolean supportBle = provider.isSupportBle();
        if (!supportBle) {
            listener.onError(ErrorFactory.error("设备不支持", "10001"));
        } else {
            // 向蓝牙设备特征值写入 16 进制数据。

            String deviceId = params.optString("deviceId");
            String serviceId = params.optString("serviceId");
            String characteristicId = params.optString("characteristicId");
            String value = params.optString("value");
            // The hex string is decoded before the ids are checked, so decoding runs even for
            // calls rejected as invalidParams; a null result is handled after the connection
            // check.
            byte[] bytes = HexUtil.hexToBytes(value);

            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(characteristicId)) {
                listener.onError(ErrorFactory.invalidParams());
            } else {
                FastBleManager provider1 = FastBleManagerProvider.getInstance();
                boolean connected = provider1.isConnected(deviceId);
                if (connected) {
                    FastBleManager instance = FastBleManagerProvider.getInstance();
                    BluetoothDevice remoteDevice = instance.bluetoothAdapter.getRemoteDevice(deviceId);

                    BleScanResult bleDevice = new BleScanResult(remoteDevice, 0, null, 0);
                    FastBleManager provider2 = FastBleManagerProvider.getInstance();
                    BleWriteCallback writeCallback = new BleWriteCallback(){

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            // Success is reported only for the callback where current equals
                            // total, so a write sent in several parts still gives the listener a
                            // single success.
                            if (current==total){
                                listener.onSuccess(ErrorFactory.success("ok","0"));
                            }
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            listener.onError(ErrorFactory.error("写入失败", "10008"));
                        }
                    };
                    // Null data goes through the same failure callback as a failed write, so the
                    // listener gets 10008, not invalidParams.
                    if (bytes == null) {
                        BleLog.error("data is Null!");
                        writeCallback.onWriteFailure(new OtherException("data is Null!"));
                        return;
                    }
                    // A connected flag alone is not enough; the controller must also hold a
                    // BleBluetooth for this address, otherwise the write fails with 10008.
                    BleBluetooth bleBluetooth = provider2.multipleBluetoothController.getBleBluetooth(bleDevice);
                    if (bleBluetooth == null) {
                        writeCallback.onWriteFailure(new OtherException("This device not connect!"));
                        return;
                    }
                    // data longer than one packet is written in chunks
                    if (bytes.length > provider2.splitWriteNum) {
                        BleSplitWriter splitWriter = new BleSplitWriter();
                        splitWriter.bleBluetooth = bleBluetooth;
                        splitWriter.serviceUuid = serviceId;
                        splitWriter.characteristicUuid = characteristicId;
                        splitWriter.data = bytes;
                        // Each part is sent only after the previous one succeeds, with no extra
                        // delay between parts.
                        splitWriter.sendNextWhenLastSuccess = true;
                        splitWriter.intervalBetweenTwoPackage = 0L;
                        splitWriter.splitCount = FastBleManagerProvider.getInstance().splitWriteNum;
                        splitWriter.callback = writeCallback;
                        if (splitWriter.data == null) {
                            throw new IllegalArgumentException("data is Null!");
                        }
                        // Unlike the other checks, these throw IllegalArgumentException to the
                        // caller of this method and the listener gets no callback.
                        if (splitWriter.splitCount <= 0) {
                            throw new IllegalArgumentException("split count should higher than 0!");
                        }
                        // The queue must be built and totalCount taken from its size before
                        // writeData runs, because the write callback compares current against that
                        // total.
                        splitWriter.dataQueue = BleSplitWriter.splitByte(splitWriter.data, splitWriter.splitCount);
                        splitWriter.totalCount = splitWriter.dataQueue.size();
                        splitWriter.writeData();
                        return;
                    }
                    // The characteristicId is passed as the callback key, matching how read and
                    // notify register their callbacks.
                    bleBluetooth.newConnector().withUuid(serviceId, characteristicId).writeCharacteristic(bytes, writeCallback, characteristicId);

                } else {
                    listener.onError(ErrorFactory.error("未初始化蓝牙适配器或者设备未连接", "10008"));
                }
            }
        }
    }

    /**
     * Reads one characteristic from a connected device and reports {"value": hex string} on
     * success. A missing connection, a characteristic without the READ property, or a read the
     * stack refuses to start are all reported as failure 10008.
     */
    @Override
    public void readBLECharacteristicValue(Context context, JSONObject params, final NTBluetoothListener listener) {
        FastBleManager provider = FastBleManagerProvider.getInstance();
        boolean supportBle = provider.isSupportBle();
        if (!supportBle) {
            listener.onError(ErrorFactory.error("设备不支持", "10001"));
        } else {
            //读取低功耗蓝牙设备的特征值的二进制数据值
            String deviceId = params.optString("deviceId");
            String serviceId = params.optString("serviceId");
            String characteristicId = params.optString("characteristicId");

            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(serviceId)|| TextUtils.isEmpty(characteristicId)){
                listener.onError(ErrorFactory.invalidParams());
            }else {
                FastBleManager provider1 = FastBleManagerProvider.getInstance();
                boolean connected = provider1.isConnected(deviceId);
                if (connected) {
                    FastBleManager instance = FastBleManagerProvider.getInstance();
                    BluetoothDevice remoteDevice = instance.bluetoothAdapter.getRemoteDevice(deviceId);

                    BleScanResult bleDevice = new BleScanResult(remoteDevice, 0, null, 0);
                    FastBleManager provider2 = FastBleManagerProvider.getInstance();
                    BleReadCallback readCallback = new BleReadCallback(){

                        @Override
                        public void onReadSuccess(byte[] data) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("value", HexUtil.bytesToHex(data));
                                listener.onSuccess(jsonObject);
                            }catch (JSONException e){
                                Logger.error(e);
                                listener.onError(ErrorFactory.internalError());
                            }
                        }

                        @Override
                        public void onReadFailure() {
                            listener.onError(ErrorFactory.error("读取失败", "10008"));
                        }
                    };
                    // No BleBluetooth for the address means the read cannot be sent; the failure
                    // callback reports 10008.
                    BleBluetooth bleBluetooth = provider2.multipleBluetoothController.getBleBluetooth(bleDevice);
                    if (bleBluetooth == null) {
                        new OtherException("This device is not connected!");
                        readCallback.onReadFailure();
                        return;
                    }
                    BleCharacteristicHolder holder = bleBluetooth.newConnector().withUuid(serviceId, characteristicId);
                    // The read is attempted only when the characteristic exists on the service and
                    // has the PROPERTY_READ bit; otherwise the else branch reports failure.
                    if (holder.characteristic != null
                            && (holder.characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                        // Order matters: an older read timeout is cleared, then the callback is
                        // registered under characteristicId and its timeout message queued, and
                        // only then is the read issued, so the reply or the timeout always finds a
                        // callback to deliver to.
                        holder.clearReadTimeout();
                        readCallback.key = characteristicId;
                        readCallback.handler = holder.handler;
                        holder.bleBluetooth.addReadCallback(characteristicId, readCallback);
                        // schedule the read timeout message
                        holder.handler.sendMessageDelayed(holder.handler.obtainMessage(65, readCallback),
                                FastBleManagerProvider.getInstance().operateTimeout);
                        // readCharacteristic returns false when the stack cannot start the
                        // request; the queued timeout is then cleared so that only one failure
                        // reaches the listener.
                        if (!holder.bluetoothGatt.readCharacteristic(holder.characteristic)) {
                            holder.clearReadTimeout();
                            new OtherException("gatt readCharacteristic fail");
                            readCallback.onReadFailure();
                            return;
                        }
                    } else {
                        new OtherException("this characteristic not support read!");
                        readCallback.onReadFailure();
                    }
                } else {
                    listener.onError(ErrorFactory.error("未初始化蓝牙适配器或者设备未连接", "10008"));
                }
            }
        }

    }

    /**
     * With "state" true, subscribes to changes of one characteristic on a connected device and
     * sends each new value to onProgress as {"value": hex string}. With state false it
     * unsubscribes and reports success. Subscribe failures are reported as 10008.
     */
    @Override
    public void notifyCharacteristicValueChange(Context context, JSONObject params, final NTBluetoothListener listener) {
        FastBleManager provider = FastBleManagerProvider.getInstance();
        boolean supportBle = provider.isSupportBle();
        if (!supportBle) {
            listener.onError(ErrorFactory.error("设备不支持", "10001"));
        } else {
            //启用低功耗蓝牙设备特征值变化时的 notify 功能，订阅特征值。
            String deviceId = params.optString("deviceId");
            String serviceId = params.optString("serviceId");
            String characteristicId = params.optString("characteristicId");
            // optBoolean returns false when "state" is missing, so a call without it takes the
            // unsubscribe branch.
            boolean state = params.optBoolean("state");
            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(serviceId)|| TextUtils.isEmpty(characteristicId)){
                listener.onError(ErrorFactory.invalidParams());
            }else {
                FastBleManager provider1 = FastBleManagerProvider.getInstance();
                boolean connected = provider1.isConnected(deviceId);
                if (connected) {
                    FastBleManager instance = FastBleManagerProvider.getInstance();
                    BluetoothDevice remoteDevice = instance.bluetoothAdapter.getRemoteDevice(deviceId);

                    BleScanResult bleDevice = new BleScanResult(remoteDevice, 0, null, 0);

                    if (state){
                        FastBleManager provider2 = FastBleManagerProvider.getInstance();
                        // Changed values go to onProgress, not onSuccess, so the listener can keep
                        // receiving data for as long as the subscription lasts.
                        BleNotifyCallback notifyCallback = new BleNotifyCallback(){

                            @Override
                            public void onNotifyFailure() {
                                listener.onError(ErrorFactory.error("操作失败", "10008"));
                            }

                            @Override
                            public void onCharacteristicChanged(byte[] data) {
                                try{
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("value", HexUtil.bytesToHex(data));
                                    listener.onProgress(jsonObject);
                                }catch (JSONException e){
                                    Logger.error(e);
                                    listener.onError(ErrorFactory.internalError());
                                }
                            }
                        };
                        // Without a BleBluetooth for the address the subscription cannot be set up
                        // and the failure callback fires.
                        BleBluetooth bleBluetooth = provider2.multipleBluetoothController.getBleBluetooth(bleDevice);
                        if (bleBluetooth == null) {
                            new OtherException("This device not connect!");
                            notifyCallback.onNotifyFailure();
                            return;
                        }
                        BleCharacteristicHolder holder = bleBluetooth.newConnector().withUuid(serviceId, characteristicId);
                        if (holder.characteristic != null
                                && (holder.characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                            // Same order as the read path: old notify timeout cleared, callback
                            // registered under characteristicId, timeout queued, then notification
                            // enabled on the GATT.
                            holder.clearNotifyTimeout();
                            notifyCallback.key = characteristicId;
                            notifyCallback.handler = holder.handler;
                            holder.bleBluetooth.addNotifyCallback(characteristicId, notifyCallback);
                            // schedule the notify timeout message
                            holder.handler.sendMessageDelayed(holder.handler.obtainMessage(17, notifyCallback),
                                    FastBleManagerProvider.getInstance().operateTimeout);
                            // The callback is passed along so the library can report success or
                            // failure of enabling the notification through it.
                            holder.setCharacteristicNotification(holder.bluetoothGatt, holder.characteristic, true, notifyCallback);
                            return;
                        }
                        new OtherException("this characteristic not support notify!");
                        notifyCallback.onNotifyFailure();
                    }else {
                        // The unsubscribe path reports success in every case, even when no
                        // connection or characteristic is found.
                        FastBleManager provider3 = FastBleManagerProvider.getInstance();
                        BleBluetooth bleBluetooth = provider3.multipleBluetoothController.getBleBluetooth(bleDevice);
                        if (bleBluetooth != null) {
                            BleCharacteristicHolder holder = bleBluetooth.newConnector().withUuid(serviceId, characteristicId);
                            if (holder.characteristic != null
                                    && (holder.characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0
                                    && holder.setCharacteristicNotification(holder.bluetoothGatt, holder.characteristic, false, null)) {
                                // The stored callback is removed only when disabling the
                                // notification succeeded; otherwise it stays registered under
                                // characteristicId.
                                bleBluetooth.removeNotifyCallback(characteristicId);
                            }
                        }
                        listener.onSuccess(ErrorFactory.success("ok","0"));
                    }
                } else {
                    listener.onError(ErrorFactory.error("未初始化蓝牙适配器或者设备未连接", "10008"));
                }
            }
        }

    }

    /**
     * The null check covers the case where init never set a controller; otherwise destroy is
     * called on the controller that holds every connection made through this class.
     */
    @Override
    public void onDestroy() {
        FastBleManager instance = FastBleManagerProvider.getInstance();
        if (instance.multipleBluetoothController != null) {
            instance.multipleBluetoothController.destroy();
        }
    }

}
