/*
 * Runs a QR scan from start to finish. The page calls NTCameraPlugin's showQR, which opens the
 * scan activity. The test then creates that activity's preview surface and feeds it one frame
 * built by hand. It checks that the decoded text comes back to the page as the answer to the call.
 * setUp prepares the stub server, the open page, cameras(false) and the camera permission.
 * tearDown destroys every opened activity before it stops the server.
 */
package com.solvodor.element.scan;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solvodor.common.CommonTestSupport;
import com.solvodor.hybrid.HybridTestSupport;
import com.solvodor.hybrid.HybridWebActivity;
import com.solvodor.miniprog.framework.plugin.scan.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.StubServer;

import static com.solvodor.element.ElementTestSupport.cameras;
import static com.solvodor.element.ElementTestSupport.grant;
import static com.solvodor.element.ElementTestSupport.opened;
import static com.solvodor.element.ElementTestSupport.returned;
import static com.solvodor.hybrid.HybridTestSupport.answer;
import static com.solvodor.hybrid.HybridTestSupport.exec;
import static com.solvodor.hybrid.HybridTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page scans a QR code: the scan screen reads it from the camera's preview. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanTest {
    private static final String CODE = "https://example.org/forum/topic?id=42";
    private StubServer server;
    private HybridWebActivity page;

    @Before
    public void setUp() throws Exception {
        server = HybridTestSupport.start();
        page = HybridTestSupport.openPage(server.url() + "lightapp1/forum/index.html");
        cameras(false);
        grant(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        HybridTestSupport.closeAll();
        server.stop();
    }

    /**
     * Searches depth first for the first SurfaceView under a view. The loop condition also tests
     * instanceof ViewGroup, so a leaf that is not a SurfaceView falls through and returns null.
     */
    private static SurfaceView surface(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SurfaceView found = surface(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theCodeInTheCameraPreviewGoesToThePage() throws Exception {
        String id = exec(webView(page), "NTCameraPlugin", "showQR");
        com.solvodor.plugins.qrscan.ScanActivity scan = opened(page, 347);
        SurfaceView preview = surface(scan.getWindow().getDecorView());
        // The shadow's fake holder only records the registered callbacks. They are called here by
        // hand so the scan screen sees its surface as created before any frame arrives.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }

        // a preview frame (its luminance plane) showing the code
        Camera.Size size = CameraManager.get().getPreviewSize();
        // Sized as a YUV 4:2:0 frame: width*height luminance bytes, then half as many chroma
        // bytes. A 640x480 preview, for example, gives 460800 bytes. Only the luminance part is
        // drawn on.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The whole frame starts white, so only the code's dark modules read as black.
        Arrays.fill(frame, (byte) 0xff);
        // The code is square, height by height, so each of its rows fits in the first height bytes
        // of a preview row.
        BitMatrix code = new QRCodeWriter().encode(CODE, BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Row y of the luminance plane starts at byte y*size.width. A dark module is
                // written as 0 and a light one as 0xff.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        // The frame goes straight to the activity's preview callback, with no camera passed.
        scan.onPreviewFrame(frame, null);
        // The scan activity finishes itself after a decode. Only after that does returned hand its
        // result back to the page.
        CommonTestSupport.await(scan::isFinishing);
        returned(page, scan);

        // Waits for the answer carrying the callback id that exec returned for showQR.
        HybridTestSupport.Answer answer = answer(webView(page), id);
        assertTrue(answer.ok());
        assertEquals(CODE, answer.message);
    }
}
