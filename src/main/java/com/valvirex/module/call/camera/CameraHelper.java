/*
 * Wraps a CameraController so a call screen can open, pause, resume and close the camera preview
 * while keeping the controller told of device rotation. As an OrientationEventListener it is
 * enabled when preview starts and disabled when it stops. While enabled, sensor callbacks check
 * the system auto-rotate setting and the display rotation. On a change, notifyOrientation derives
 * a display angle and a video angle from the current camera's mounting and the screen rotation,
 * and passes both to the controller. The opened flag and lastRotation are the state these paths
 * share.
 */
package com.valvirex.module.call.camera;

import android.content.Context;
import android.hardware.Camera;
import android.log.L;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.valvirex.sdk.otf.NemoSDK;

public class CameraHelper extends OrientationEventListener {


    private Context context;
    private CameraController controller;
    /**
     * Set true by open and false by close; pause and resume leave it alone. setPreviewDegree
     * forwards only while it is true.
     */
    private boolean opened;
    /**
     * Starts at -1, so the first rotation read (0, 90, 180 or 270) always counts as a change.
     */
    private int lastRotation = -1;

    public CameraHelper(Context context) {
        super(context);
        controller = new CameraController(context);
        this.context = context;
    }

    /**
     * open camera.
     *
     * @param id camera id
     */
    public void open(int id) {
        // The controller is asked to open a camera only when id equals the SDK default id; preview
        // is started whatever the id.
        if (id == NemoSDK.defaultCameraId()) {
            controller.openCamera(id);
        }

        L.i("CameraHelper", "open called");
        controller.startPreview();
        opened = true;
        // Enabling here starts sensor callbacks, and notifyOrientation then sends the current
        // angles at once instead of waiting for the first rotation.
        this.enable();
        notifyOrientation();
    }


    /**
     * 优先打开前置摄像头，没有则打开后置摄像头
     */

    public void toggleCamera() {
        // Front takes priority: if any front-facing camera exists it is opened, otherwise a back
        // one; with neither, nothing happens.
        if (isFrontCamera()) {
            L.i("CameraHelper", "isFrontCamera. cameraId7===" + Camera.CameraInfo.CAMERA_FACING_BACK);
            open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else if (isBackCamera()) {
            L.i("CameraHelper", "isFrontCamera. cameraId7===" + Camera.CameraInfo.CAMERA_FACING_FRONT);
            open(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    /**
     * 检查是否存在指定的camera
     */
    private static boolean hasCamera(int facing) {
        // Stops at the first camera whose facing matches; a device reporting zero cameras gives
        // false.
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (facing == info.facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 是否存在后置摄像头
     */
    public static boolean isBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * @return 是否存在前置摄像头
     */
    public static boolean isFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public void close() {
        L.i("CameraHelper", "close called");
        controller.stopPreview();
        controller.releaseCamera();
        opened = false;
        // Stops orientation callbacks, so no further angles are sent after the camera is released.
        this.disable();
    }

    public void muteCamera() {
        L.i("CameraHelper", "mute camera called");
        controller.muteCamera();
    }

    public void unmuteCamera() {
        L.i("CameraHelper", "unmute camera called");
        controller.unmuteCamera();
    }


    public void destroy() {
        L.i("CameraHelper", "destroy called");
        controller.releaseCamera();
        controller.stopPreview();
    }

    public void switchCamera(int id) {
        L.i("CameraHelper", "switchCamera called");
        controller.switchCamera(id);
    }

    public void resume() {
        controller.startPreview();
        this.enable();
        //加入旋转处理
        notifyOrientation();
    }


    public void pause() {
        controller.stopPreview();
        this.disable();
    }

    public void requestVideoStream(String localSourceId, int localWidth, int localHeight, float localFrameRate) {
        // intValue truncates toward zero, so 29.97 becomes 29.
        int frameRate = Float.valueOf(localFrameRate).intValue();
        L.i("CameraHelper", "requestVideoStream called, localSourceId=" + localSourceId + ",localWidth=" + localWidth + ",localHeight=" + localHeight + ",localFrameRate=" + frameRate);
        controller.requestVideoStream(localSourceId, localWidth, localHeight, frameRate);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // 处理自动旋转
        if (1 == Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0)) {
            if (hasRotationChanged()) {
                notifyOrientation();
            }
        }
    }

    /**
     * Records the new value only when it differs, so repeated sensor ticks in the same screen
     * orientation send nothing.
     */
    private boolean hasRotationChanged() {
        int rotation = getDisplayRotation(context);
        if (rotation != lastRotation) {
            lastRotation = rotation;
            return true;
        }
        return false;
    }

    public void setPreviewDegree(int displayDegree) {
        if (controller != null && opened) {
            controller.setPreviewDegree(displayDegree);
        }
    }

    /**
     * 获得屏幕旋转角度
     *
     * @param context
     * @return
     */
    protected int getDisplayRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        // Any value outside the four Surface constants falls through to 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }


    /**
     * 获得摄像头预览角度
     *
     * @param context
     * @param cameraId
     * @return
     */
    protected int getDisplayOrientation(Context context, int cameraId) {
        Camera.CameraInfo camInfo =
                new Camera.CameraInfo();
        // If the lookup throws, the fields of the freshly built CameraInfo are used as they stand.
        try {
            Camera.getCameraInfo(cameraId, camInfo);
        } catch (RuntimeException e) {
            e.printStackTrace();
            L.e("Get camera info error.", e);
        }
        int degrees = getDisplayRotation(context);
        int result;
        if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front example: mounting 270 and display 90 give (270+90)%360 = 0, then (360-0)%360 =
            // 0; the second step mirrors the angle for the front lens.
            result = (camInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Back example: mounting 90 and display 90 give (90-90+360)%360 = 0; the added 360
            // keeps the result non-negative.
            result = (camInfo.orientation - degrees + 360) % 360;
        }
        return result;
    }

    protected int getVideoOrientation(Context context) {
        Camera.CameraInfo camInfo =
                new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(controller.getCameraId(), camInfo);
        } catch (RuntimeException e) {
            e.printStackTrace();
            L.e("Get camera info error.", e);
        }
        int degrees = getDisplayRotation(context);
        int result;
        if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Not mirrored, unlike the display angle: mounting 270 with display 0 gives 270 here,
            // but 90 from getDisplayOrientation.
            result = (camInfo.orientation + degrees) % 360;
        } else {
            // Back example: mounting 90 and display 270 give (360-270+90)%360 = 180.
            result = (360 - degrees + camInfo.orientation) % 360;
        }
        return result;
    }

    public void notifyOrientation() {
        // Both angles use the controller's camera id as read at call time.
        int cameraDisplayDegree = getDisplayOrientation(context, controller.getCameraId());
        int videoOrientation = getVideoOrientation(context);
        L.i(String.format("CameraOrientationListener send orientation event, displayDegree:%d, videoDegree:%d", cameraDisplayDegree, videoOrientation));
        controller.sendOrientation(cameraDisplayDegree, videoOrientation);
    }

}
