/*
 * The camera is opened in onResume and released in onPause, while the preview surface comes and
 * goes through the SurfaceHolder callbacks. mSurfaceReady lets whichever of the two arrives second
 * start the preview. A tap on capture asks for a JPEG, which reaches onPictureTaken; that method
 * and fail both end the screen, and subclasses override onPictureTaken to treat the photo their
 * own way.
 */
package com.solvodor.plugins.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.Base64FileUtilsQ;
import com.solvodor.hybrid.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 目击者采集: the camera screen of NTUiPlugin's openCameraWitness (request 121). It shows the
 * back camera's preview with a capture button; the photo is kept as a JPEG in the app's pictures
 * and its path goes back as the "bm" extra with RESULT_OK. Back, or a camera that can't be opened,
 * ends it with RESULT_CANCELED and the why as the "reason" extra.
 */
public class SociCameraActivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = SociCameraActivity.class.getSimpleName();
    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * True from surfaceCreated until surfaceDestroyed; lets onResume start the preview when the
     * surface outlived a pause.
     */
    private boolean mSurfaceReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soci_camera);
        mHolder = ((SurfaceView) findViewById(R.id.sfv_camera)).getHolder();
        mHolder.addCallback(this);
        findViewById(R.id.btn_capture).setOnClickListener(v -> {
            if (mCamera != null) {
                // Disabled so a second tap can't call takePicture while one is pending; it is
                // never re-enabled, because every onPictureTaken path here finishes the screen.
                v.setEnabled(false);
                // Only the JPEG callback is set; the shutter and raw callbacks are null.
                mCamera.takePicture(null, null, (data, camera) -> onPictureTaken(data));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() takes the first back-facing camera. It returns null when there is none
            // and throws when the camera is busy or not permitted, and both cases end in fail
            // below.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            NTLog.e(TAG, e.getMessage(), e);
        }
        if (mCamera == null) {
            Toast.makeText(this, "打开摄像头失败", Toast.LENGTH_LONG).show();
            fail("打开摄像头失败");
        } else if (mSurfaceReady) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.stopPreview();
            // Released on every pause so the camera is free for other apps. Setting mCamera to
            // null keeps the capture button and surfaceCreated from using the released object.
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onBackPressed() {
        fail("取消拍照");
    }

    /** The JPEG the camera took: kept, and its path handed back. */
    protected void onPictureTaken(byte[] jpeg) {
        try {
            // The millisecond time in the name gives each capture its own file.
            File photo = new File(Base64FileUtilsQ.getPathCache(this), "witness" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(jpeg);
            }
            setResult(RESULT_OK, new Intent().putExtra("bm", photo.getPath()));
            finish();
        } catch (IOException e) {
            NTLog.e(TAG, e.getMessage(), e);
            fail("获取照片失败，请重试");
        }
    }

    /** Ends the screen without a photo; reason is what the page is told. */
    protected void fail(String reason) {
        setResult(RESULT_CANCELED, new Intent().putExtra("reason", reason));
        finish();
    }

    private void startPreview() {
        try {
            // Turns only the on-screen preview by 90 degrees for portrait; the JPEG bytes handed
            // to onPictureTaken are not rotated by it.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            NTLog.e(TAG, e.getMessage(), e);
            fail("打开摄像头失败");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not released here; onPause does that.
        mSurfaceReady = false;
    }
}
