package com.solvodor.portal.view.ui.my;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.solvodor.common.log.NTLog;
import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.spot.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

/**
 * 拍照换头像: the back camera's preview with a capture button. The photo is kept as a JPEG in the
 * app's pictures (an "avatar" file, which UserAvatarActivity clears after the upload) and goes
 * back as the "file" extra (a File) with RESULT_OK; back, or a camera that can't be opened, ends
 * it with RESULT_CANCELED.
 */
public class UserCameraActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private static final String TAG = "UserCameraActivity";
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private boolean mSurfaceReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soci_camera);
        mHolder = ((SurfaceView) findViewById(R.id.sfv_camera)).getHolder();
        mHolder.addCallback(this);
        findViewById(R.id.btn_capture).setOnClickListener(v -> {
            if (mCamera != null) {
                v.setEnabled(false);
                mCamera.takePicture(null, null, (data, camera) -> onPictureTaken(data));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            NTLog.e(TAG, e.getMessage(), e);
        }
        if (mCamera == null) {
            Toast.makeText(this, "打开摄像头失败", Toast.LENGTH_LONG).show();
            finish();
        } else if (mSurfaceReady) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void onPictureTaken(byte[] jpeg) {
        File photo = new File(Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_PICTURES)), FileUtils.rename("avatar", ".jpg"));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg);
            setResult(RESULT_OK, new Intent().putExtra("file", photo));
        } catch (IOException e) {
            NTLog.e(TAG, e.getMessage(), e);
            Toast.makeText(this, "获取照片失败，请重试", Toast.LENGTH_LONG).show();
        }
        finish();
    }

    private void startPreview() {
        try {
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            NTLog.e(TAG, e.getMessage(), e);
            finish();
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
        mSurfaceReady = false;
    }
}
