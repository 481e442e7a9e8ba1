package com.solvodor.miniprog.framework.plugin.scan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solvodor.miniprog.config.SdkConfig;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.ToastUtil;

/**
 * The scan screen: the camera's preview frames are decoded with zxing until one holds a code. The
 * text goes back as the "bm" extra with RESULT_OK (ScanHandler reads it) and into SdkConfig.channel
 * (the mini-program list reads it when it comes back). Without a camera it ends at once, cancelled.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            Logger.error(e);
            ToastUtil.show("无法打开相机");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false))));
            handleDecode(result.getText());
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame: decode the next one
            camera.setOneShotPreviewCallback(this);
        } finally {
            reader.reset();
        }
    }

    /** A code was read: its text is the screen's result. */
    public void handleDecode(String text) {
        SdkConfig.channel = text;
        setResult(RESULT_OK, new Intent().putExtra("bm", text));
        finish();
    }
}
