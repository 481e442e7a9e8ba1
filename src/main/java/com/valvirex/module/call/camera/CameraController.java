/*
 * Wraps one android.hardware.Camera at a time. openCamera always releases the old camera before
 * opening a new one. The previewing flag makes repeated startPreview and stopPreview calls do
 * nothing, and switchCamera carries the preview state across the reopen. The muted flag only
 * changes what requestVideoStream logs.
 */
package com.valvirex.module.call.camera;

import android.content.Context;
import android.hardware.Camera;
import android.log.L;

/**
 * Holds the open camera for CameraHelper: opens, previews, switches and releases it, turns its
 * preview with the display, and keeps whether its frames are muted.
 */
public class CameraController {
    private static final String TAG = "CameraController";

    private Camera camera;
    /**
     * getCameraId reports this until an open succeeds, and a failed open leaves the last value in
     * place.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean previewing;
    private boolean muted;
    private int previewDegree;

    public CameraController(Context context) {
    }

    public void openCamera(int id) {
        // Releasing first frees the device and clears previewing, so a newly opened camera always
        // starts with no preview.
        releaseCamera();
        try {
            camera = Camera.open(id);
            cameraId = id;
        } catch (RuntimeException e) {
            L.e("open camera " + id + " failed", e);
            camera = null;
        }
    }

    public int getCameraId() {
        return cameraId;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    /**
     * Opens the camera with the given id in place of the current one, and keeps the preview going
     * if it was.
     */
    public void switchCamera(int id) {
        // This is read before openCamera because openCamera clears previewing through
        // releaseCamera; read afterwards, it would always be false.
        boolean wasPreviewing = previewing;
        openCamera(id);
        if (wasPreviewing) {
            startPreview();
        }
    }

    /**
     * A muted camera keeps previewing but sends no frames.
     */
    public void muteCamera() {
        muted = true;
    }

    public void unmuteCamera() {
        muted = false;
    }

    public void requestVideoStream(String streamId, int width, int height, int frameRate) {
        L.i(TAG, "video stream " + streamId + " " + width + "x" + height + "@" + frameRate + (muted ? ", muted" : ""));
    }

    public void setPreviewDegree(int degree) {
        this.previewDegree = degree;
    }

    public void sendOrientation(int displayDegree, int videoDegree) {
        if (camera != null) {
            // Only the display degree is applied, and only while a camera is open.
            camera.setDisplayOrientation(displayDegree);
        }
    }
}
