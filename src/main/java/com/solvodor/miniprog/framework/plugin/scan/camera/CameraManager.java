/*
 * Holds the one back-camera driver the scan screen uses, created once from the application context
 * through init and reached with get. openDriver opens the camera on a surface and picks a preview
 * size; startPreview and stopPreview run the preview, and requestPreviewFrame asks for a single
 * frame at a time. closeDriver releases the camera so a later openDriver can open it again. The
 * framing square is computed from the screen size once and then kept.
 */
package com.solvodor.miniprog.framework.plugin.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera for the scan screen: its preview on the screen's surface, frames on request,
 * and the framing square the viewfinder draws (three fifths of the screen's shorter side, in its
 * middle).
 */
public final class CameraManager {
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Camera.Size previewSize;
    private Rect framingRect;

    public static void init(Context context) {
        // Later calls keep the first instance.
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // Already open: the surface and settings from the first call stay.
        if (camera != null) {
            return;
        }
        // Camera.open() opens the first back camera and returns null when there is none.
        camera = Camera.open();
        if (camera == null) {
            throw new IOException("no camera");
        }
        camera.setPreviewDisplay(holder);
        Camera.Parameters parameters = camera.getParameters();
        Point screen = screen();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        for (int i = 0; sizes != null && i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            // the sensor is landscape: its long side against the screen's long side
            if (best == null || Math.abs(size.width * size.height - screen.x * screen.y)
                    < Math.abs(best.width * best.height - screen.x * screen.y)) {
                best = size;
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        } else if (parameters.getPreviewSize() == null) {
            // Used only when the camera lists no sizes and reports none.
            parameters.setPreviewSize(640, 480);
        }
        camera.setParameters(parameters);
        // Read back from the camera, so decoding uses the size the camera actually holds.
        previewSize = camera.getParameters().getPreviewSize();
        if (screen.y > screen.x) {
            // Turns only what is shown on screen; frames still arrive in sensor orientation, which
            // is why the scan screen rotates them.
            camera.setDisplayOrientation(90);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            // Clear the pending frame request first so no frame is delivered after the stop.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /** The next preview frame goes to the callback. */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            // One-shot: the callback runs for one frame and must ask again for the next.
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /** The preview frames' size (width, height), once the camera is open. */
    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    public Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = screen();
            // For 1080x1920: side 648, left 216, top 636, so the square spans 216 to 864 across
            // and 636 to 1284 down.
            int side = Math.min(screen.x, screen.y) * 3 / 5;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    private Point screen() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The display's size in pixels as the current configuration reports it.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
