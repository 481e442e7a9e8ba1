/*
 * Cordova plugin that opens the camera, gallery picker, video recorder, video player and code
 * scanner screens, and answers JavaScript with their results. execute stores the callback,
 * activity and action in static fields, checks permissions and camera availability, and launches
 * the screen with a request code. onActivityResult routes by that code: 345 for a taken or picked
 * image, 346 for a recording, 347 for a scan and 404 for a crop. Images go on to SaveImageThread
 * and recordings to EncodeImageThread. Both read this plugin's fields and report to whichever
 * callback the latest execute stored.
 */
package com.solvodor.element.camera.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.solvodor.element.camera.CameraActivity;
import com.solvodor.element.camera.CropActivity;
import com.solvodor.element.recorder.RecorderActivity;
import com.solvodor.element.recorder.VideoPlayerActivity;
import com.solvodor.element.scan.ScanActivity;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class NTCameraPlugin extends CordovaPlugin {
    /**
     * Static so the worker threads in this package can reach them. Each execute call overwrites
     * them, and mAction later tells camera results from picker results.
     */
    static Activity mActivity;
    static String mAction;
    static CallbackContext mCallbackContext;
    /**
     * When set, saved images are also copied to dirName on external storage, and recordings are
     * kept and passed to the media scanner. Otherwise recordings are deleted.
     */
    boolean copyToExternal;
    /**
     * Target size in kilobytes for saved images. Zero or less, or a smaller source file, means the
     * file is copied without compression.
     */
    int imgSize;
    /**
     * Photo destination handed to CameraActivity. SaveImageThread deletes it and clears the field
     * when done.
     */
    File tempFile;
    /**
     * Base name of the saved image without .jpg. An empty value makes SaveImageThread use a
     * timestamp.
     */
    String picname;
    //外部存储下的图片目录
    String dirName = "/NT/picture/";
    private Uri imgUri;
    private boolean isCrop = false;

    public NTCameraPlugin() {
        copyToExternal = false;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        this.webView = webView;
    }

    //寻找前置摄像头
    private int findFrontCamera() {
        // Returns the index of the first camera facing front, or -1 when there is none.
        // findBackCamera below does the same for the back camera.
        int cameraCount;
        Camera.CameraInfo cameraInfo;
        cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras(); // get cameras number
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return camIdx;
            }
        }
        return -1;
    }

    //查找后置摄像头
    private int findBackCamera() {
        int cameraCount;
        Camera.CameraInfo cameraInfo;
        cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras(); // get cameras number
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return camIdx;
            }
        }
        return -1;
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        NTCameraPlugin.mCallbackContext = callbackContext;
        mActivity = cordova.getActivity();
        // Registered before any screen is launched so the result comes back to onActivityResult.
        cordova.setActivityResultCallback(this);
        mAction = action;
        if (action.equals("showPictureTaker")) {
            permissions = new String[]{Manifest.permission.CAMERA};
            // If hasPermissions returns false, the call returns true without answering the
            // callback.
            if (!hasPermissions()) {
                return true;
            }
            // Arguments are name, camera flag, size in kilobytes, crop flag and copy flag. Each
            // flag is on only when it is the string "1".
            picname = args.getString(0);
            // Any value other than "1" selects the back camera.
            String flag = "1".equals(args.getString(1)) ? "1" : "0";
            imgSize = args.getInt(2);
            isCrop = "1".equals(args.getString(3));
            copyToExternal = ("1".equals(args.getString(4)));
            if (TextUtils.isEmpty(flag)) {
                if (-1 != findBackCamera()) {
                    flag = "0";
                } else {
                    NTCameraPlugin.mCallbackContext.error("后置摄像头不可用");
                    return true;
                }
            } else {
                if ("1".equals(flag)) {
                    if (-1 == findFrontCamera()) {
                        NTCameraPlugin.mCallbackContext.error("前置摄像头不可用");
                        return true;
                    }
                } else {
                    if (-1 == findBackCamera()) {
                        NTCameraPlugin.mCallbackContext.error("后置摄像头不可用");
                        return true;
                    }
                }
            }
            // temp.jpg in dirName is reused for every capture, and its file Uri goes to
            // CameraActivity as "uri".
            File dir = new File(Environment.getExternalStorageDirectory().toString() + dirName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            tempFile = new File(dir + "/" + "temp.jpg");
            Intent i = new Intent(cordova.getActivity(), CameraActivity.class);
            i.putExtra("flag", flag);
            i.putExtra("uri", Uri.fromFile(tempFile));
            // The picker below uses the same request code 345, so onActivityResult tells them
            // apart by mAction.
            cordova.getActivity().startActivityForResult(i, 345);
        } else if (action.equals("showImageSwitcher")) {
            picname = args.getString(0);
            imgSize = args.getInt(1);
            isCrop = "1".equals(args.getString(2));
            copyToExternal = ("1".equals(args.getString(3)));
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            cordova.getActivity().startActivityForResult(intent, 345);
        } else if (action.equals("showVideo")) {//录视频
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            if (!hasPermissions()) {
                return true;
            }
            // For video the flag is forwarded unchanged. An empty value or anything but "1"
            // requires a back camera.
            String flag = args.getString(2);
            //摄像头可用性检测
            if (TextUtils.isEmpty(flag)) {
                if (-1 == findBackCamera()) {
                    callbackContext.error("后置摄像头不可用");
                    return true;
                }
            } else {
                if ("1".equals(flag)) {
                    if (-1 == findFrontCamera()) {
                        callbackContext.error("前置摄像头不可用");
                        return true;
                    }
                } else {
                    if (-1 == findBackCamera()) {
                        callbackContext.error("后置摄像头不可用");
                        return true;
                    }
                }
            }
            Intent i = new Intent(webView.getContext(), RecorderActivity.class);
            i.putExtra("filename", args.getString(0));
            i.putExtra("duration", args.getString(1));
            i.putExtra("flag", args.getString(2));
            // Read after the camera checks, so an early error return leaves the previous value in
            // place.
            copyToExternal = ("1".equals(args.getString(3)));
            cordova.getActivity().startActivityForResult(i, 346);
        } else if (action.equals("playVideo")) {//播放视频
            // Started without a request code, so this action gives no result and does not answer
            // the callback.
            Intent i = new Intent(webView.getContext(), VideoPlayerActivity.class);
            i.putExtra("videoUrl", args.getString(0));
            cordova.getActivity().startActivity(i);
        } else if (action.equals("showQR")) {
            permissions = new String[]{Manifest.permission.CAMERA};
            if (!hasPermissions()) {
                return true;
            }
            Intent i = new Intent(webView.getContext(), ScanActivity.class);
            cordova.getActivity().startActivityForResult(i, 347);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        File imgFile;
        if (requestCode == 345) {
            // Results other than RESULT_OK are ignored, which leaves the callback unanswered.
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    return;
                }
                imgUri = intent.getData();
                if (!isCrop) {
                    try {
                        // Picker results carry a content Uri, which is resolved to a file path
                        // through the MediaStore DATA column. Camera results are read as a file
                        // Uri whose encoded path is used directly.
                        if (!"showPictureTaker".equals(mAction)) {
                            ContentResolver cr = cordova.getActivity().getContentResolver();
                            String[] proj = {MediaStore.Images.Media.DATA};
                            // A null cursor or an empty result throws and is reported through the
                            // catch below.
                            Cursor cursor = cr.query(imgUri, proj, null, null, null);
                            String url = null;
                            if (cursor.moveToFirst()) {
                                url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            }
                            cursor.close();
                            imgFile = new File(url);
                        } else {
                            imgFile = new File(imgUri.getEncodedPath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mCallbackContext.error("遇到点问题，请稍后再试");
                        return;
                    }
                    if (!imgFile.exists()) {
                        mCallbackContext.error("图片不存在");
                        return;
                    }
                    saveAndBack(imgFile);
                } else {
                    // Crop goes through CropActivity, whose result returns as 404 and then follows
                    // the same saving path.
                    startPhotoZoom(imgUri);
                }
            }
        } else if (requestCode == 346) {//主要响应视频录制的返回
            if (resultCode == Activity.RESULT_OK) {
                String url = intent.getStringExtra("bm");//视频路径,bm指的是地址字符串
                Bundle myBundle = intent.getExtras();
                Bitmap bitmap = (Bitmap) myBundle.get("img");//图片（视频的缩略图）
                // Copying and encoding run on a background thread.
                new EncodeImageThread(this, url, bitmap).start();
            }
        } else if (requestCode == 347) {//扫描
            if (resultCode == Activity.RESULT_OK) {
                String html = intent.getStringExtra("bm");
                // The scan text is returned to JavaScript as it is.
                mCallbackContext.success(html);
            }
        } else if (requestCode == 404) { //裁剪图片返回
            if (resultCode == Activity.RESULT_OK) {
                // CropSaveThread puts the saved crop's absolute path in "url".
                imgFile = new File(intent.getStringExtra("url"));
                if (imgFile.exists()) {
                    saveAndBack(imgFile);
                } else {
                    mCallbackContext.error("图片获取失败");
                }
            }
        }
    }


    private void saveAndBack(final File file) {
        // Copying, compression and Base64 encoding are kept off the UI thread.
        new SaveImageThread(this, file).start();
    }

    private void startPhotoZoom(Uri uri) {
        // Registered again before the crop screen is started.
        cordova.setActivityResultCallback(this);
        Intent intent = new Intent(mActivity, CropActivity.class);
        intent.putExtra("in_uri", uri);
        cordova.getActivity().startActivityForResult(intent, 404);
    }
}
