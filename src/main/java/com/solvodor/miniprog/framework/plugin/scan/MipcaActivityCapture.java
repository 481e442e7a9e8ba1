/*
 * Runs the scan screen as a pipeline between the UI thread and a decode thread. onResume starts
 * the decode thread and opens the camera once the preview surface exists; the camera delivers one
 * preview frame at a time, which is posted to the decode thread, turned upright in portrait and
 * handed to ZXing. A frame without a code requests the next frame from the UI thread, so only one
 * frame is ever in flight; a frame with a code ends the screen through handleDecode. onPause stops
 * the preview, releases the camera and ends the decode thread, and the next onResume rebuilds
 * them.
 */
package com.solvodor.miniprog.framework.plugin.scan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solvodor.miniprog.config.SdkConfig;
import com.solvodor.miniprog.framework.plugin.scan.camera.CameraManager;
import com.solvodor.miniprog.framework.plugin.scan.view.ViewfinderResultPointCallback;
import com.solvodor.miniprog.framework.plugin.scan.view.ViewfinderView;
import com.solvodor.miniprog.util.Logger;

import java.util.EnumMap;
import java.util.Map;

/**
 * The scan screen: the camera's preview under the viewfinder; preview frames are decoded (QR and
 * bar codes) until one holds a code. The code is the result (RESULT_OK, extra "bm") for
 * startActivityForResult, and SdkConfig.channel for the mini-program list, which reads it on return.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any CameraManager.get(), which returns null until then.
        CameraManager.init(getApplication());
        FrameLayout frame = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        viewfinderView = new ViewfinderView(this);
        frame.addView(surfaceView);
        frame.addView(viewfinderView);
        setContentView(frame);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Points found while decoding go to the viewfinder to draw.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(viewfinderView));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread on every resume, since onPause quits the previous one.
        decodeThread = new HandlerThread("scan-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // If the surface survived the pause the camera opens at once; otherwise surfaceCreated
        // opens it.
        if (hasSurface) {
            startCamera(surfaceView.getHolder());
        } else {
            surfaceView.getHolder().addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Stop the preview before releasing the camera; stopPreview also clears the pending frame
        // request.
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
        // Quitting the looper drops frames still queued for decoding.
        decodeThread.quit();
        super.onPause();
    }

    private void startCamera(SurfaceHolder holder) {
        try {
            // Throws when no camera can be opened; the screen then shows a message and closes.
            CameraManager.get().openDriver(holder);
        } catch (Exception e) {
            Logger.error(e);
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        CameraManager.get().startPreview();
        // Asks for the first frame; each later one is asked for only after a decode finds nothing.
        CameraManager.get().requestPreviewFrame(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice should the surface report creation again.
        if (!hasSurface) {
            hasSurface = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Forgotten so the next resume waits for a new surface.
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Camera.Size size = CameraManager.get().getPreviewSize();
        // Nothing is decoded without a frame, a known preview size and a live decode thread.
        if (data == null || size == null || !decodeThread.isAlive()) {
            return;
        }
        // Decoding is slow, so it runs off the UI thread; the frame array itself is handed over.
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, size.width, size.height);
            }
        });
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // the sensor frame is landscape: turn its luminance plane upright
                byte[] rotated = new byte[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // A quarter turn clockwise: pixel (x, y) goes to row x, column height-1-y.
                        // For width 4 and height 2, (0, 0) lands at index 1 and (3, 1) at index 6,
                        // in an image 2 wide and 4 tall.
                        rotated[x * height + height - y - 1] = data[x + y * width];
                    }
                }
                data = rotated;
                // The swap makes the sizes below describe the turned image.
                int tmp = width;
                width = height;
                height = tmp;
            }
            // Only the first width*height bytes, the luminance plane, are read; the whole frame is
            // the crop area.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            // Clears the reader's state after every frame, whatever the outcome.
            reader.reset();
        }
        final String text = result == null ? null : result.getText();
        // The next request or the result is handled on the UI thread, where the camera is driven
        // elsewhere in this screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (text == null) {
                    CameraManager.get().requestPreviewFrame(MipcaActivityCapture.this);
                } else {
                    handleDecode(text);
                }
            }
        });
    }

    public void handleDecode(String text) {
        Logger.log("scan result", text);
        // Written before finishing so the mini-program list finds it on return, alongside the
        // result extra.
        SdkConfig.channel = text;
        setResult(RESULT_OK, new Intent().putExtra("bm", text));
        finish();
    }
}
