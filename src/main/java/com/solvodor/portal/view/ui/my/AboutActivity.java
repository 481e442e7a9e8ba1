/*
 * About screen. It shows the installed version name and lets the user ask the presenter to check
 * for an update. The presenter answers through refreshDialog for the progress dialog, onResult for
 * the up-to-date toast and showUpdateDialog for the update prompt. Download progress events arrive
 * on the main thread, and a failed download opens a retry dialog that reuses the stored package
 * id. A scan result coming back for REQUEST_CODE_SCAN is appended under the version text.
 */
package com.solvodor.portal.view.ui.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.common.core.service.DownloadUpdateService;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.eventbus.DownloadProgressEvent;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.AboutPresenter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.IAboutView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity<IAboutView, AboutPresenter> implements IAboutView {

    /**
     * 二维码扫描
     */
    public static final int REQUEST_CODE_SCAN = 109;

    /**
     * Progress dialog created in onCreate and toggled by refreshDialog.
     */
    private Dialog mDialog;
    private View mCheckUpdateView;
    /**
     * Holds whichever prompt is current, the update prompt or the retry prompt. Each is dismissed
     * before it is replaced.
     */
    private AlertDialog alertDialog;
    private TextView mTvCurrentVersion;
    /**
     * Stored by showUpdateDialog so that downloadError can retry the same package.
     */
    private String app_apk_id;

    private ImageView mImgLogo;

    /**
     * Kept so onActivityResult can rebuild the text with the scan result beneath it.
     */
    private String versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initToolbar();
        mDialog = CommonUtils.getProgressDialog(this, "加载中...");
        mImgLogo = findView(R.id.img_about_logo);
        mImgLogo.setVisibility(View.VISIBLE);
        mTvCurrentVersion = findView(R.id.tv_version);
        mCheckUpdateView = findView(R.id.tv_checkVersion);
        init();
    }

    private void init() {
        try {
            // Any failure is swallowed. The text view then keeps its layout text and versionText
            // stays null.
            versionText = "当前版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            mTvCurrentVersion.setText(versionText+"");
        } catch (Exception e) {
        }
        // The answer comes back through onResult or showUpdateDialog.
        mCheckUpdateView.setOnClickListener(v -> mPresenter.checkVersion());

    }

    @Override
    public AboutPresenter initPresenter() {
        return new AboutPresenter();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.tb_toolbar);
        TextView tv_title = toolbar.findViewById(R.id.tv_title);
        tv_title.setText(R.string.about);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    public void refreshDialog(boolean showDialog) {
        if (mDialog == null) {
            return;
        }
        // Posted to the UI thread so it can be called from any thread. The dialog is shown only
        // when requested and not already visible; otherwise it is dismissed.
        runOnUiThread(() -> {
            if (showDialog && !mDialog.isShowing()) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onResult(int type, boolean result) {
        switch (type) {
            // Only type 43 is handled. A false result shows nothing.
            case 43:
                if (result) {
                    showToast("已经是最新版本",Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void showUpdateDialog(String app_apk_id, int type) {
        this.app_apk_id = app_apk_id;
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        runOnUiThread(() -> {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
                // Not cancelable, so back or an outside tap cannot close it; only the buttons can.
                alertDialog = new AlertDialog.Builder(AboutActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setCancelable(false)
                        .setTitle("提示")
                        .setMessage("i掌运有新版本,是否进行更新?")
                        .setPositiveButton("更新", (dialog, which) -> {
                            // Starts the download of the package id given to this call.
                            mPresenter.downloadApk(app_apk_id);
                        })
                        .setNegativeButton("忽略", (dialog, which) -> {
                            if(type == 2){
                                dialog.dismiss();
                            }else if(type == 1){
                                dialog.dismiss();
                            }
                        })
                        .show();

        });
    }

    /**
     * 下载APK 通知
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadChange(DownloadProgressEvent event) {
        // Only events tagged with DownloadUpdateService are handled. Success is only logged.
        if (event.tag.equals(DownloadUpdateService.class)) {
            if (event.downloadError) {
                downloadError();
            } else {
                NTLog.i("DownloadUpdateService", "Done");
            }
        }
    }

    public void downloadError() {
        runOnUiThread(() -> {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // The retry dialog replaces alertDialog, and its buttons close it through that field,
            // which is assigned at show().
            AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle("提示");
            builder.setMessage("下载失败，是否重试？");
            builder.setPositiveButton("是", (dialog, which) -> {
                alertDialog.dismiss();
                // Retries with the id stored by showUpdateDialog.
                mPresenter.downloadApk(app_apk_id);
            });
            builder.setNegativeButton("否", (dialog, which) -> alertDialog.dismiss());
            builder.setCancelable(false);
            alertDialog = builder.show();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK scan result that carries an intent updates the text.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null) {
            //返回的二维码信息
            String content = data.getStringExtra("codedContent");
            // A scan with no content is shown as "NULL!".
            if (content == null) {
                content = "NULL!";
            }
            String temp = versionText + "\n" +content;
            mTvCurrentVersion.setText(temp);
        }
    }
}
