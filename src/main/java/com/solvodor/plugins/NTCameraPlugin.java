/*
 * Cordova bridge that opens a camera screen, the system image picker, a video player or a QR
 * scanner, and returns pictures to JavaScript as a JSON string with a path and a Base64 body.
 * execute stores the callback, action and activity in static fields and registers this plugin for
 * activity results, then starts a screen with request code 345 (camera), 346 (picker) or 347
 * (scanner). onActivityResult later reads those static fields to answer the call, so a newer
 * execute replaces the callback of a call still waiting. Actions and request codes not handled
 * here go to the parent plugin.
 */
package com.solvodor.plugins;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.Base64FileUtilsQ;
import com.solvodor.common.utils.GalleryUtils;
import com.solvodor.element.camera.CameraActivity;
import com.solvodor.element.recorder.VideoPlayerActivity;
import com.solvodor.plugins.qrscan.ScanActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NTCameraPlugin extends com.solvodor.element.camera.plugin.NTCameraPlugin {

    private Uri imgUri;

    /**
     * Static so the value set by execute is still there when onActivityResult runs; it holds the
     * most recent call's callback.
     */
    private static CallbackContext mCallbackContext;
    private static String mAction;
    private static Activity mActivity;

    //图片名称
    private String picname;
    //存储路径
    private String dirName = "/NT/picture/";
    //用户选择的图片大小
    private int imgSize;

    /**
     * File the camera screen is told to write to: the NT/picture/temp.jpg file under the app's
     * external pictures directory, set only by showPictureTaker.
     */
    private File tempFile;

    /**
     * Set from "1"/"0" string arguments; any value other than "1" counts as false.
     */
    private boolean isCrop = false;
    private boolean copyToExternal = false;

    private AlertDialog permissionsDialog;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // save the data in class variables
        this.mCallbackContext = callbackContext;
        // get the activity we can start the pickers from
        this.mActivity = this.cordova.getActivity();
        // register for results in this class
        this.cordova.setActivityResultCallback(this);
        this.mAction = action;

        if (action.equals("showPictureTaker")) {

            // The camera permission is checked first; when it is missing, execute returns true
            // without starting a screen or answering the callback here.
            permissions = new String[]{Manifest.permission.CAMERA};
            if (!hasPermissions()) {
                return true;
            }
            picname = args.getString(0);
            // Any second argument other than "1" becomes "0", so "1" asks for the front camera and
            // every other value for the back camera.
            String flag = "1".equals(args.getString(1)) ? "1" : "0";
            // getInt throws JSONException for a missing or non-numeric argument, which leaves
            // execute before any screen is started.
            imgSize = args.getInt(2);
            isCrop = "1".equals(args.getString(3));
            copyToExternal = "1".equals(args.getString(4));
            if (TextUtils.isEmpty(flag)) {
                if (-1 == findBackCamera()) {
                    mCallbackContext.error("后置摄像头不可用");
                    return true;
                }
                flag = "0";
            } else if ("1".equals(flag)) {
                // Each camera check answers with an error and returns before any folder is created
                // or screen started.
                if (-1 == findFrontCamera()) {
                    mCallbackContext.error("前置摄像头不可用");
                    return true;
                }
            } else {
                if (-1 == findBackCamera()) {
                    mCallbackContext.error("后置摄像头不可用");
                    return true;
                }
            }

            // Creates the NT/picture folder under the app's external pictures directory when it
            // doesn't exist yet.
            File mPath = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + dirName);
            if (!mPath.exists()) {
                mPath.mkdirs();
            }
            tempFile = new File(mPath + "/temp.jpg");
            Intent intent = new Intent(cordova.getActivity(), CameraActivity.class);
            intent.putExtra("flag", flag);
            // CameraActivity receives the camera choice as "flag" and the target file Uri as
            // "uri"; its result comes back as request 345.
            intent.putExtra("uri", Uri.fromFile(tempFile));
            cordova.getActivity().startActivityForResult(intent, 345);
        } else if (action.equals("showImageSwitcher")) {
            picname = args.getString(0);
            imgSize = args.getInt(1);
            isCrop = "1".equals(args.getString(2));
            copyToExternal = "1".equals(args.getString(3));
            // Opens the system picker for any image type; the chosen item comes back as request
            // 346 with its Uri in the result intent.
            Intent openAlbumIntent = new Intent();
            openAlbumIntent.setAction(Intent.ACTION_PICK);
            openAlbumIntent.setType("image/*");
            cordova.getActivity().startActivityForResult(openAlbumIntent, 346);
        } else if (action.equals("playVideo")) {
            // Starts playback without waiting for a result, and this code sends no callback for
            // this action.
            Intent intent = new Intent(webView.getContext(), VideoPlayerActivity.class);
            intent.putExtra("videoUrl", args.getString(0));
            cordova.getActivity().startActivity(intent);
        } else if (action.equals("showQR")) {//扫码
            permissions = new String[]{Manifest.permission.CAMERA};
            if (!hasPermissions()) {
                return true;
            }
            Intent intent = new Intent(webView.getContext(), ScanActivity.class);
            // The scanner is shown in a framed, non-full-screen view with the album button hidden;
            // the decoded text comes back as request 347.
            ZxingConfig zxingConfig = new ZxingConfig();
            zxingConfig.setFullScreenScan(false);
            zxingConfig.setShowAlbum(false);
            intent.putExtra("zxingConfig", zxingConfig);
            cordova.getActivity().startActivityForResult(intent, 347);
        } else {
            // The parent's return value is ignored; execute returns true for every action.
            super.execute(action, args, callbackContext);
        }
        return true;
    }

    /**
     * 查找前置摄像头
     */
    private int findFrontCamera() {
        // Walks camera indices from 0 to getNumberOfCameras()-1 and returns the first front-facing
        // one; with no cameras, or none facing front, it returns -1.
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return camIdx;
            }
        }
        return -1;
    }

    /**
     * 查找后置摄像头
     */
    private int findBackCamera() {
        // Same scan as findFrontCamera for back-facing cameras, e.g. a device whose camera 0 faces
        // back returns 0.
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return camIdx;
            }
        }
        return -1;
    }


    /**
     * Called when the camera view exits.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Scanner result: the text in the "bm" extra goes straight to JavaScript, and a cancelled
        // scan sends nothing back.
        if (requestCode == 347) {
            if (resultCode == Activity.RESULT_OK) {
                String bimp = intent.getStringExtra("bm");
                mCallbackContext.success(bimp);
            }
        } else if (requestCode == 345) {
            if (resultCode == Activity.RESULT_OK && (intent != null)) {
                String picpath = "";
                // From API 29 the path is taken directly from the result Uri, and older versions
                // resolve it through GalleryUtils.
                if (Build.VERSION.SDK_INT >= 29) {
                    picpath = intent.getData().getPath();
                } else {
                    picpath = GalleryUtils.getRealPathFromIntent(mActivity, intent);
                }

                // Send the path and Base64 content back to JavaScript
                JSONObject json = new JSONObject();
                try {
                    // The copy goes to temp.jpg at the root of the pictures directory, not the
                    // NT/picture folder; with rewrite false an existing copy is overwritten by the
                    // stream rather than deleted first.
                    String mPath = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
                    File tempCopy = new File(mPath, "temp.jpg");
                    copyfile(new File(picpath), tempCopy, false);
                    // The Base64 body is read from picpath itself, not from the copy, and a null
                    // result is reported as a picture error.
                    String b64 = Base64FileUtilsQ.fileToBase64(picpath);
                    if (b64 == null) {
                        mCallbackContext.error("图片异常，请换一张图片");
                    } else {
                        json.put("path", picpath);
                        json.put("content", b64);
                        String result = json.toString();
                        // The media scan broadcast makes the copy visible to gallery apps.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scanIntent.setData(Uri.fromFile(tempCopy));
                        mActivity.sendBroadcast(scanIntent);
                        // Removes escaped newlines, then every backslash, e.g. a path serialized
                        // as \/storage\/a.jpg comes back as /storage/a.jpg, and Base64 '/'
                        // characters escaped as '\/' are restored the same way.
                        result = result.replace("\\n", "");
                        result = result.replace("\\", "");
                        NTLog.i("Cam=====>", result);
                        this.mCallbackContext.success(result);
                    }
                } catch (JSONException e) {
                    // A JSONException is only logged, so the call gets no answer.
                    NTLog.e(NTCameraPlugin.class.getSimpleName(), e.getMessage(), e);
                }
            }

        } else if (requestCode == 346 && !"showVideo".equals(mAction)) {
                // 346 is also the recorder's (showVideo, left to the element plug-in), answered there
                if (resultCode == Activity.RESULT_OK && (intent != null)) {
                    // Resolves the picked item to a file path and decodes the whole image into
                    // memory; a bitmap that is null or has zero bytes gives the picture error.
                    String picPath = GalleryUtils.getRealPathFromIntent(mActivity, intent);
                    Uri pUri = Uri.fromFile(new File(picPath));
                    Bitmap bitmap = BitmapFactory.decodeFile(pUri.getPath());
                    if (bitmap == null || bitmap.getByteCount() == 0) {
                        mCallbackContext.error("图片异常，请换一张图片");
                        return;
                    }
                    // Unlike the camera branch, the Base64 here comes from the decoded bitmap
                    // rather than from the file bytes.
                    String b64 = Base64FileUtilsQ.bitmapToBase64(bitmap);
                    if (b64.isEmpty()) {
                        mCallbackContext.error("图片异常，请换一张图片");
                        return;
                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put("path", picPath);
                        json.put("content", b64);
                        String result = json.toString();
                        result = result.replace("\\n", "");
                        result = result.replace("\\", "");
                        NTLog.i("Cam=====>", result);
                        this.mCallbackContext.success(result);
                    } catch (JSONException e) {
                        NTLog.e(NTCameraPlugin.class.getSimpleName(), e.getMessage(), e);
                    }
                }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Decodes the file at the Uri's path and returns its Base64 form, or an empty string when
     * nothing could be decoded.
     */
    private String doB64(Uri uri) {
        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
        if (bitmap == null || bitmap.getByteCount() == 0) {
            return "";
        }
        return Base64FileUtilsQ.bitmapToBase64(bitmap);
    }

    /**
     * Wraps the plain path in a file Uri so both overloads decode the same way.
     */
    private String doB64(String path) {
        return doB64(Uri.fromFile(new File(path)));
    }

    /**
     * Copies fromFile to toFile in 1 KB chunks, first creating the target's parent folders; it
     * returns silently when the source is missing, is not a regular file or can't be read.
     */
    public static void copyfile(File fromFile, File toFile, Boolean rewrite) {
        if (!fromFile.exists()) {
            return;
        }
        if (!fromFile.isFile()) {
            return;
        }
        if (!fromFile.canRead()) {
            return;
        }
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        // FileOutputStream truncates an existing target anyway, so rewrite only decides whether it
        // is deleted beforehand.
        if (toFile.exists() && rewrite) {
            toFile.delete();
        }
        try {
            FileInputStream fosfrom = new FileInputStream(fromFile);
            FileOutputStream fosto = new FileOutputStream(toFile);

            byte bt[] = new byte[1024];
            int c;
            // read returns -1 at the end of the stream, which ends the loop, and each write copies
            // only the c bytes just read.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
        } catch (IOException ex) {
            // I/O failures are only logged, so the caller in onActivityResult carries on to the
            // Base64 step.
            NTLog.e(NTCameraPlugin.class.getSimpleName(), ex.getMessage(), ex);
        }
    }

}
