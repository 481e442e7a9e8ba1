/*
 * Lets the user turn fingerprint login on or off only after a successful fingerprint scan, and
 * sends every gesture switch change to the gesture setup screen. A fingerprint switch change runs
 * doFingerprintCheck, which shows a blocking dialog and starts identification. Only the success
 * callback writes the new value to the "fingerprint_switch" preference; cancel and failure put the
 * switch back. onResume redraws both switches from the stored preferences, so the saved values,
 * not the last tap, decide what is shown.
 */
package com.solvodor.portal.view.ui.my.safety;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.fingerprint.FingerprintIdentify;
import com.solvodor.common.utils.fingerprint.base.BaseFingerprint;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.SimpleActivity;
import com.solvodor.portal.view.ui.my.safety.gesture.SetGestureActivity;

/**
 * 安全设置 -- 生物识别
 */
public class BiometricActivity extends SimpleActivity {
    private static final int REQUEST_CODE_FACE = 1001;//人脸识别请求码
    private static final int REQUEST_CODE_FINGERPRINT = 1002;//指纹识别请求码
    private static final int REQUEST_CODE_GESTURE = 1003;//手势密码请求码

    private SwitchButton sbFingerprint;
    private SwitchButton sbGesture;
    private SwitchButton sbFace;

    /**
     * Fetched again on every fingerprint switch change; the dialog's cancel button and the
     * identify listener both use the instance fetched last.
     */
    private FingerprintIdentify mFingerprintIdentify;//指纹
    private AlertDialog mFingerprintDialog;
    /**
     * True while an identification is running, and while it is set further switch changes start
     * nothing. It is cleared on success, cancel, failure and device lock, but left true after a
     * mismatch because identification keeps going.
     */
    private boolean isStartIdentifying = false;

    /**
     * 创建界面
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometric);
        initToolbar();//加载toolbar
        initView();//加载视图
    }

    /**
     * 初始化 toolbar
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.tb_toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText("生物识别");
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * 初始化视图
     */
    private void initView() {
        sbFingerprint = findViewById(R.id.sb_fingerprint);
        // On devices without fingerprint support the switch is hidden and gets no listener, so
        // doFingerprintCheck is only reached where this check passed.
        if (CommonUtils.isSupportFingerprint(BiometricActivity.this)) {
            sbFingerprint.setOnCheckedChangeListener((view, isChecked) -> {
                doFingerprintCheck(isChecked);
            });
        } else {
            sbFingerprint.setVisibility(View.GONE);
        }
        sbGesture = findViewById(R.id.sb_gesture);
        sbGesture.setOnCheckedChangeListener((view, isChecked) -> {
            // Any toggle, on or off, opens the gesture setup screen; the switch's shown state is
            // not saved here and is reset from "gesture_switch" in onResume when this screen comes
            // back.
            startActivityForResult(new Intent(BiometricActivity.this, SetGestureActivity.class), REQUEST_CODE_GESTURE);
        });
    }

    /**
     * 更改指纹登录开关值
     *
     * @param isEnabled
     */
    private void doFingerprintChange(boolean isEnabled) {
        // apply writes asynchronously; the same key name is read in onResume here and by
        // SafetyActivity and SetFingerprintActivity.
        SharedPreferences.Editor mSPEditor = mSharedPreferences.edit();
        mSPEditor.putBoolean("fingerprint_switch", isEnabled);
        mSPEditor.apply();
    }

    /**
     * 指纹识别
     */
    private void doFingerprintCheck(final boolean isCheck) {
        //获取对象
        mFingerprintIdentify = CommonUtils.getFingerprintIdentify(BiometricActivity.this);
        // isCheck is the switch's new state and is only stored in onSucceed. If an identification
        // is already running, the call does nothing beyond fetching the identifier.
        if (!isStartIdentifying) {
            // Drops a dialog left from an earlier attempt before a new one is built.
            if (mFingerprintDialog != null) {
                mFingerprintDialog.dismiss();
            }
            mFingerprintDialog = new AlertDialog.Builder(this, 5)
                    .setTitle("指纹验证")
                    .setMessage("请轻触指纹键进行识别")
                    .setNegativeButton("取消", ((dialog, which) -> {
                        showToast("取消指纹验证", Toast.LENGTH_SHORT);
                        // Cancel stops the scan and flips the switch back to its old state without
                        // an event, so the listener does not start another check.
                        if (mFingerprintIdentify != null) {
                            isStartIdentifying = false;
                            mFingerprintIdentify.cancelIdentify();
                            sbFingerprint.setCheckedImmediatelyNoEvent(!isCheck);
                        }
                    }))
                    .setCancelable(false)
                    .create();
            mFingerprintDialog.show();
            //开始识别
            isStartIdentifying = true;
            // The callbacks below decide the outcome: only onSucceed saves isCheck, while the
            // failure paths restore !isCheck on screen and store nothing.
            mFingerprintIdentify.startIdentify(5, new BaseFingerprint.FingerprintIdentifyListener() {
                @Override
                public void onSucceed() {
                    isStartIdentifying = false;
                    if (mFingerprintDialog != null) {
                        mFingerprintDialog.dismiss();
                    }
                    // For example, turning the switch on and then scanning a matching finger
                    // stores fingerprint_switch = true.
                    doFingerprintChange(isCheck);//更改指纹登录开关值
                }

                @Override
                public void onNotMatch(int availableTimes) {
                    // A mismatch keeps the dialog up and the flag set, so the user can try again
                    // in the same session.
                    isStartIdentifying = true;
                    showToast("指纹不匹配，请重试", Toast.LENGTH_SHORT);
                }

                @Override
                public void onFailed(boolean isDeviceLocked) {
                    isStartIdentifying = false;
                    showToast("指纹验证失败，请手动登录", Toast.LENGTH_SHORT);
                    // The no-event setter reverts the switch without calling doFingerprintCheck
                    // again.
                    sbFingerprint.setCheckedImmediatelyNoEvent(!isCheck);
                    if (mFingerprintDialog != null) {
                        mFingerprintDialog.dismiss();
                    }
                }

                @Override
                public void onStartFailedByDeviceLocked() {
                    isStartIdentifying = false;
                    showToast("指纹验证失败，设备被暂时锁定", Toast.LENGTH_SHORT);
                    // Same restore-and-close path as onFailed, reached when identification cannot
                    // start because the device is locked.
                    sbFingerprint.setCheckedImmediatelyNoEvent(!isCheck);
                    if (mFingerprintDialog != null) {
                        mFingerprintDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * resume时 按保存的值同步手势、指纹开关状态
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The no-event setters keep this sync from firing the listeners, which would otherwise
        // start a scan or open the gesture screen on every resume.
        sbGesture.setCheckedImmediatelyNoEvent(mSharedPreferences.getBoolean("gesture_switch", false));
        sbFingerprint.setCheckedImmediatelyNoEvent(mSharedPreferences.getBoolean("fingerprint_switch", false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
