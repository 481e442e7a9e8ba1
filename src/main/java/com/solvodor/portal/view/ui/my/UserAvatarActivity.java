/*
 * Avatar change screen. It shows the current photo, asks for storage and camera permissions, and
 * only once both are granted wires the camera and gallery buttons and creates the upload progress
 * dialog. A picked image passes through three activity results: UserCameraActivity or the system
 * gallery, then UserACutActivity to crop, then decoding and Base64 encoding. The encoded image
 * goes to UserInfoPresenter.uploadAvatar. onUploadPhotoResult reloads the photo, deletes the local
 * crop files and closes the screen on success. The isChanging flag stops a second picker from
 * starting until a flow ends.
 */
package com.solvodor.portal.view.ui.my;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.UserInfo;
import com.solvodor.common.utils.Base64FileUtilsQ;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.GalleryUtils;
import com.solvodor.common.utils.GlideCircleTransform;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.UserInfoPresenter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.IUserInfoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class UserAvatarActivity extends BaseActivity<IUserInfoView, UserInfoPresenter> implements IUserInfoView,View.OnClickListener {
    //相册请求码
    public static final int GALLERY_REQUEST_CODE = 1;
    //相机请求码
    public static final int CAMERA_REQUEST_CODE = 2;
    //裁剪请求码
    public static final int CUT_REQUEST_CODE = 4;
    /**
     * Shows the full-size photo on open and again after a successful upload.
     */
    private ImageView ivPhoto;
    /**
     * Set when a picker is started and cleared on a non-OK activity result or on the upload
     * result.
     */
    private boolean isChanging;
    /**
     * Created only in doPhotoClickInit, so it exists once permissions are granted. The buttons
     * that lead to onActivityResult are wired at the same point.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_avatar);

        initView();
    }

    @Override
    public UserInfoPresenter initPresenter() {
        return new UserInfoPresenter();
    }

    private void initView() {
        ivPhoto = findViewById(R.id.iv_photo);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // Requires a logged-in user. replace removes every "min" in the URL string, so for example
        // head_min.jpg becomes head_.jpg. The time-based signature forces a fresh load.
        Glide.with(this).
                load(CommonUtils.mUserInfo.getLoginerPhoto().replace("min","")).
                diskCacheStrategy(DiskCacheStrategy.NONE).
                signature(new StringSignature(df.format(new Date(System.currentTimeMillis())))).
                transform(new GlideCircleTransform(this)).
                error(R.drawable.icon_head_portrait).into(ivPhoto);

        findViewById(R.id.v_cancel).setOnClickListener(this);

        //申请权限
        requestPermissions();
    }

    private void requestPermissions() {
        // Below API 23, permissions are granted at install, so the buttons are wired immediately.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
            };
            // The first missing permission triggers a request for both, and the method returns to
            // wait for onRequestPermissionsResult.
            for (String str : permissions) {
                if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, permissions, 1029);
                    return;
                }
            }
        }
        //到这说明所有权限都已获取，设置按钮事件
        doPhotoClickInit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result must be GRANTED. Any denial shows the dialog and leaves the buttons
        // unwired. An empty grantResults array passes the loop and wires them.
        if (requestCode == 1029) {
            for (int i = 0; i < grantResults.length; i++) {
                //权限被拒绝
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionsDialog();
                    return;
                }
            }
            doPhotoClickInit();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private synchronized void showPermissionsDialog() {
        // "Settings" opens this package's app-details page and closes the screen. "Cancel" only
        // closes the dialog, so the buttons stay unwired.
        new AlertDialog.Builder(this, 5)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限，请于 设置->权限 中打开所需权限")
                .setPositiveButton("设置", (dialog, which) -> {
                    Uri packageURI = Uri.parse("package:" + this.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivity(intent);
                    UserAvatarActivity.this.finish();
                })
                .setNegativeButton("取消", (dialog, which) -> {
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * 设置“相机”“相册”按钮点击事件并创建上传进度框
     */
    private void doPhotoClickInit() {
        findViewById(R.id.v_photo_camera).setOnClickListener(this);
        findViewById(R.id.v_photo_gallery).setOnClickListener(this);
        mDialog = CommonUtils.getProgressDialog(this, "正在上传...");
    }

    @Override
    public void onUploadPhotoResult(UserInfo userInfo, String result) {
        isChanging = false;
        // There are three outcomes. Success with a true flag reloads the photo, deletes the files
        // and closes the screen. A non-"success" result shows a toast and stays. "success" with a
        // false flag shows a different toast and stays.
        if (result.equals("success") && userInfo.getFlag()) {

            //重新加载
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Glide.with(this).
                    load(CommonUtils.mUserInfo.getLoginerPhoto().replace("min","")).
                    diskCacheStrategy(DiskCacheStrategy.NONE).
                    signature(new StringSignature(df.format(new Date(System.currentTimeMillis())))).
                    transform(new GlideCircleTransform(this)).
                    error(R.drawable.icon_head_portrait).into(ivPhoto);
            //清理缓存
            File f = new File(Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_PICTURES)).getPath());
            // listFiles() returns null when the directory cannot be read. Only plain files whose
            // names contain "avatar", the crop outputs saved in this directory, are deleted.
            File[] files = f.listFiles();
            if (null != files){
                for (File file:files){
                    if (!file.isDirectory() && file.getName().contains("avatar") )
                        file.delete();
                }
            }

            mDialog.dismiss();
            this.finish();
        }else if (!result.equals("success")) {
            Toast.makeText(UserAvatarActivity.this, "图片未更换，请稍后重试", Toast.LENGTH_LONG).show();
            mDialog.dismiss();
        }else if (!userInfo.getFlag()) {
            Toast.makeText(this, "图片未更换", Toast.LENGTH_LONG).show();
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.v_cancel:
                this.finish();
                break;
            case R.id.v_photo_camera:
                // Ignores taps while a change is already under way.
                if (!isChanging) {
                    isChanging = true;
                    //打开相机
                    Intent toCamera = new Intent(this, UserCameraActivity.class);
                    startActivityForResult(toCamera, CAMERA_REQUEST_CODE);
                }
                break;
            case R.id.v_photo_gallery:
                if (!isChanging) {
                    isChanging = true;
                    //打开相册
                    Intent toGallery = new Intent();
                    toGallery.setAction(Intent.ACTION_PICK);
                    toGallery.setType("image/*");
                    startActivityForResult(toGallery, GALLERY_REQUEST_CODE);
                }
                break;
        }
    }

    /**
     * Uses PackageManager.checkPermission for this package. It logs and returns false at the first
     * denied permission, and returns true for an empty array.
     */
    public static boolean checkPermission(Context context, String[] permissions) {
        boolean flag = true;
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        for (String str : permissions) {
            if (PackageManager.PERMISSION_DENIED == pm.checkPermission(str, packageName)) {
                NTLog.w("Avatar", "required permission not granted . permission = " + str);
                flag = false;
                break;
            }
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every OK result shows the progress dialog first, and it stays up through cropping and
        // uploading until a result or failure path dismisses it.
        if (resultCode == RESULT_OK) {
            mDialog.show();
            if (requestCode == CAMERA_REQUEST_CODE) {
                //切图
                File file = (File) data.getSerializableExtra("file");
                Intent intent = new Intent(this, UserACutActivity.class);
                intent.putExtra("path", file.getPath());

                startActivityForResult(intent, CUT_REQUEST_CODE);
            } else if (requestCode == GALLERY_REQUEST_CODE) {
                Intent intent = new Intent(this, UserACutActivity.class);
                // From API 29 the picked content Uri is passed on as-is. Earlier versions resolve
                // it to a file path through GalleryUtils.
                if (Build.VERSION.SDK_INT >= 29) {
                    //兼容版本
                    intent.putExtra("path_uri", data.getData());
                } else {
                    //普通方法处理
                    intent.putExtra("path", GalleryUtils.getRealPathFromIntent(this, data));
                }

                startActivityForResult(intent, CUT_REQUEST_CODE);
            } else if (requestCode == CUT_REQUEST_CODE) {
                // Decodes the cropped file named in the "path" extra and encodes it with
                // Base64FileUtilsQ, passing 800. An empty string stops the upload.
                Bitmap bitmap = BitmapFactory.decodeFile(data.getStringExtra("path"));
                String imgBase64 = Base64FileUtilsQ.bitmapToBase64(bitmap,800);
                if (imgBase64.isEmpty()) {
                    Toast.makeText(UserAvatarActivity.this, "图片未更换", Toast.LENGTH_LONG).show();
                    mDialog.dismiss();
                } else {
                    mPresenter.uploadAvatar(imgBase64);
                }

            }
        } else {
            // A non-OK result from the camera, the gallery or the crop step clears the guard,
            // tells the user nothing changed and dismisses the dialog.
            isChanging = false;
            Toast.makeText(UserAvatarActivity.this, "图片未更换", Toast.LENGTH_LONG).show();
            mDialog.dismiss();
        }
    }

}
