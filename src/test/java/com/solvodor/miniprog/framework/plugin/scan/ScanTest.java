/*
 * Starts a scan from a running page through ScanHandler, then plays the parts the system and the
 * camera would play. It builds the capture activity from the launched intent, fires the surface
 * callbacks, and feeds one preview frame that holds a QR code. The capture screen must decode it,
 * finish with RESULT_OK and record the text in SdkConfig.channel. The result intent is then handed
 * back to ScanHandler, whose listener receives the code.
 */
package com.solvodor.miniprog.framework.plugin.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solvodor.miniprog.PluginBridge;
import com.solvodor.miniprog.config.SdkConfig;
import com.solvodor.miniprog.framework.plugin.scan.camera.CameraManager;
import com.solvodor.miniprog.hostFramework.impl.ScanHandler;
import com.solvodor.miniprog.hostFramework.listener.NTScanListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** A running mini-program scans a QR code: the scan screen reads it from the camera's frames. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanTest {
    private static final String CODE = "http://127.0.0.1/qr?MINIPROGJUMP=MP&appid=mp_expense";
    private PluginBridge page;

    @Before
    public void setUp() throws Exception {
        page = PluginBridge.open("mp_notice");
    }

    @After
    public void tearDown() {
        page.close();
    }

    @Test
    public void theScanScreenReadsTheCodeFromTheCameraAndHandsItBack() throws Exception {
        // A one-slot array lets the anonymous listener store the result it receives.
        JSONObject[] scanned = new JSONObject[1];
        ScanHandler scan = new ScanHandler();
        scan.start(page.container.get(), new NTScanListener() {
            @Override
            public void onSuccess(JSONObject data) {
                scanned[0] = data;
            }

            @Override
            public void onError(JSONObject data) {
            }

            @Override
            public void onCancel() {
            }
        });
        // ScanHandler launches the capture screen for a result; the test builds that screen itself
        // from the same intent.
        ShadowActivity.IntentForResult request = shadowOf(page.container.get()).getNextStartedActivityForResult();
        ActivityController<MipcaActivityCapture> capture = Robolectric.buildActivity(MipcaActivityCapture.class, request.intent).setup();
        // The surface view is the first child of the content view's first child, so any change in
        // how the capture layout is nested breaks this lookup.
        SurfaceView surface = (SurfaceView) ((ViewGroup) ((ViewGroup) capture.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The shadow surface holder never creates a surface by itself, so each registered callback
        // is told by hand before the code below asks CameraManager for the preview size.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }

        Camera.Size size = CameraManager.get().getPreviewSize();
        // A preview frame in this layout is a width×height luminance plane followed by half as
        // many chroma bytes, hence ×3/2; for example, a 640×480 preview gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        // The code is drawn as a square as tall as the preview, so it fits in the top-left corner
        // of the luminance plane.
        BitMatrix code = new QRCodeWriter().encode(CODE, BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Row y starts at byte y × width. Dark modules become 0, light ones stay 0xff, and
                // the chroma bytes are left at 0xff.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        capture.get().onPreviewFrame(frame, null);
        // The test waits until the capture screen is finishing before it reads the screen's
        // result.
        PluginBridge.waitFor(() -> capture.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture.get()).getResultCode());
        assertEquals(CODE, SdkConfig.channel);

        // Passes the capture screen's result back as the system would; this is the point at which
        // the listener receives the code.
        scan.onActivityResult(request.requestCode, Activity.RESULT_OK, shadowOf(capture.get()).getResultIntent());
        assertEquals(CODE, scanned[0].getString("code"));
    }
}
