/*
 * Drives the Bluetooth plug-in through the page bridge against Robolectric's shadow adapter,
 * device and GATT, and checks each call's JSON result. setUp turns on the LE feature and the
 * adapter, plants one scan result for the band, and installs a connection interceptor so any GATT
 * opened to the band can discover the service and notify on the characteristic. The main test must
 * keep its order: scan, connect, then read, write and subscribe, because each later call needs the
 * connection made before it. The second test never connects and only checks error codes.
 */
package com.solvodor.miniprog.framework.plugin.blue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.solvodor.miniprog.PluginBridge;
import com.solvodor.miniprog.framework.plugin.blue.fastble.FastBleManager.FastBleManagerProvider;
import com.solvodor.miniprog.ui.activity.container.ProgramSingleWindowActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.UUID;

/**
 * A page finds a band, connects to it, reads, writes and subscribes to its heart-rate
 * characteristic. The band is Robolectric's Bluetooth shadows, driven as the device would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothPluginTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private static final UUID SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    private static final UUID MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private PluginBridge page;
    private ProgramSingleWindowActivity container;
    private BluetoothDevice band;
    private BluetoothGattCharacteristic measurement;

    @Before
    public void setUp() throws Exception {
        // Clears the context on the instance that getInstance returns before the page opens, so a
        // context kept from an earlier test's application is not reused.
        FastBleManagerProvider.getInstance().context = null;
        page = PluginBridge.open("mp_notice");
        container = page.container.get();
        // The LE feature and an enabled adapter are both in place before any plug-in call, so the
        // scan below finds Bluetooth available.
        shadowOf(container.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        band = adapter.getRemoteDevice(MAC);
        shadowOf(band).setName("PORTAL-BAND");
        // The shadow scanner hands this result to any scan that starts, with signal strength -60,
        // no scan record and timestamp 0, so the band is the only device found.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(band, null, -60, 0));

        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        measurement = new BluetoothGattCharacteristic(MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_READ
                | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        measurement.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(measurement);
        // Runs for each GATT opened to the band, so the connection the plug-in makes can discover
        // the service and enable notifications on the characteristic.
        shadowOf(band).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(measurement);
        });
    }

    @After
    public void tearDown() {
        page.close();
    }

    @Test
    public void aPageFindsTheBandConnectsAndReadsWritesAndFollowsItsMeasurement() throws Exception {
        page.allowPermissions(); // what the container asks for as it opens
        String scan = page.exec("NTBluetoothPlugin", "scan", new JSONObject());
        page.allowPermissions(); // the location that scanning needs
        // The first result only reports that scanning started, with code 10000, and it keeps the
        // callback open so later results arrive on the same id.
        PluginBridge.Result started = page.next(scan);
        assertTrue(started.keepCallback);
        assertEquals("10000", started.json().getString("code"));
        // Advances the main looper by 30 seconds so the scan runs and its found devices reach the
        // waiting callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        JSONArray found = page.next(scan).json().getJSONArray("array");
        assertEquals(1, found.length());
        assertEquals("PORTAL-BAND", found.getJSONObject(0).getString("name"));
        assertEquals(MAC, found.getJSONObject(0).getString("deviceId"));

        String connect = page.exec("NTBluetoothPlugin", "connect", new JSONObject().put("deviceId", MAC));
        assertTrue(page.next(connect).keepCallback);
        // This is the GATT that the connect call opened; the test needs it to check written bytes
        // and to deliver notifications.
        BluetoothGatt gatt = shadowOf(band).getBluetoothGatts().get(0);
        // Connect answers only after this simulated state change: until then its callback stays
        // open, and afterwards it ends with success.
        shadowOf(band).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        PluginBridge.Result connected = page.next(connect);
        assertTrue(connected.ok);
        assertFalse(connected.keepCallback);

        // Names the device, service and characteristic; the read, write and subscribe calls all
        // take this shape.
        JSONObject characteristic = new JSONObject().put("deviceId", MAC)
                .put("serviceId", SERVICE.toString()).put("characteristicId", MEASUREMENT.toString());
        // The bytes 0x01 0x48 come back as the lowercase hex string 0148.
        measurement.setValue(new byte[]{0x01, 0x48});
        assertEquals("0148", page.next(page.exec("NTBluetoothPlugin", "readBLECharacteristicValue",
                characteristic)).json().getString("value"));

        // The object is copied through its JSON text so that adding value leaves the shared object
        // unchanged for the subscribe call; hex a1b2 is written as the bytes 0xa1 0xb2.
        assertTrue(page.next(page.exec("NTBluetoothPlugin", "writeCharacteristicValue",
                new JSONObject(characteristic.toString()).put("value", "a1b2"))).ok);
        assertArrayEquals(new byte[]{(byte) 0xa1, (byte) 0xb2}, shadowOf(gatt).getLatestWrittenBytes());

        String follow = page.exec("NTBluetoothPlugin", "notifyCharacteristicValueChange",
                new JSONObject(characteristic.toString()).put("state", true));
        // Six seconds of main-looper time let the subscription finish its setup before any change
        // is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        measurement.setValue(new byte[]{0x00, 0x50});
        // Delivers the change through the GATT's own callback, the way a notification from the
        // band would arrive.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
        PluginBridge.Result changed = page.next(follow);
        // A notification keeps the callback open for further changes; this one carries 0x00 0x50
        // and reads as 0050.
        assertTrue(changed.keepCallback);
        assertEquals("0050", changed.json().getString("value"));
    }

    @Test
    public void aWrongArgumentOrAnUnconnectedDeviceEndsInTheError() throws Exception {
        // Connect without a deviceId fails with 101. Reading from the band, which this test never
        // connects, fails with 10008.
        page.assertError("101", page.exec("NTBluetoothPlugin", "connect", new JSONObject()));
        page.assertError("10008", page.exec("NTBluetoothPlugin", "readBLECharacteristicValue", new JSONObject()
                .put("deviceId", MAC).put("serviceId", SERVICE.toString()).put("characteristicId", MEASUREMENT.toString())));
    }
}
