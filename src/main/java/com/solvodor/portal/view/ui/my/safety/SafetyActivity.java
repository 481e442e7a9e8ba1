/*
 * Shows the account safety settings: phone binding, a choice between two login modes, and entries
 * to the fingerprint, gesture and password screens. The two login modes are stored as a pair of
 * booleans, "not_password_login" and "authentication_login", which initView and onClick keep
 * opposite to each other. onResume refreshes the fingerprint and gesture hints from their stored
 * switches and shows the bound phone number masked. When no user info is present, onCreate sends
 * the user to log in instead of building the views.
 */
package com.solvodor.portal.view.ui.my.safety;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.SimpleActivity;
import com.solvodor.portal.view.ui.login.PhoneBindActivity;
import com.solvodor.portal.view.ui.my.AmendPwdActivity;
import com.solvodor.portal.view.ui.my.safety.gesture.SetGestureActivity;

/**
 * 安全设置
 */
public class SafetyActivity extends SimpleActivity implements View.OnClickListener {
    private TextView mTvBindPhone;
    private TextView mTvBindPhoneHint;
    private RadioButton mRbNotPasswordLogin;
    private RadioButton mRbAuthenticationLogin;
    private TextView mTvAccountLogin;
    private TextView mTvFingerprintLogin;
    private TextView mTvFingerprintLoginHint;
    private TextView mTvGestureLogin;
    private TextView mTvGestureLoginHint;
    private TextView mTvAccountLoginHint;

    /**
     * 创建界面
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety);
        initToolbar();//加载toolbar
        // Without user info, the screen goes to login and binds no views.
        if (CommonUtils.mUserInfo == null) {
            jumpLogin();
        } else {
            initView();//加载视图
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mTvBindPhone = findViewById(R.id.tv_bind_phone);//绑定手机号
        mTvBindPhoneHint = findViewById(R.id.tv_bind_phone_hint);//绑定手机号提示
        mTvBindPhone.setOnClickListener(this);
        mRbNotPasswordLogin = findViewById(R.id.rb_not_password_login);//免密登录
        mRbAuthenticationLogin = findViewById(R.id.rb_authentication_login);//身份认证登录
        mRbNotPasswordLogin.setOnClickListener(this);
        mRbAuthenticationLogin.setOnClickListener(this);
        // The defaults make a first launch read as password-free login.
        boolean isNotPasswordLogin = mSharedPreferences.getBoolean("not_password_login", true);
        boolean isAuthenticationLogin = mSharedPreferences.getBoolean("authentication_login", false);
        // Both true or both false is not a valid pair; either case is reset to password-free login
        // and written back, e.g. true/true becomes true/false.
        if (isNotPasswordLogin == isAuthenticationLogin) {
            isNotPasswordLogin = true;
            isAuthenticationLogin = false;
            SharedPreferences.Editor mSPEditor = mSharedPreferences.edit();
            mSPEditor.putBoolean("not_password_login", true);
            mSPEditor.putBoolean("authentication_login", false);
            mSPEditor.apply();
        }
        // setChecked is not a click, so onClick does not run and nothing is stored again.
        mRbNotPasswordLogin.setChecked(isNotPasswordLogin);
        mRbAuthenticationLogin.setChecked(isAuthenticationLogin);
        mTvFingerprintLogin = findViewById(R.id.tv_fingerprint_login);//指纹登录
        mTvFingerprintLoginHint = findViewById(R.id.tv_fingerprint_login_hint);//指纹登录提示
        mTvGestureLogin = findViewById(R.id.tv_gesture_login);//手势登录
        mTvGestureLoginHint = findViewById(R.id.tv_gesture_login_hint);//手势登录提示
        mTvAccountLogin = findViewById(R.id.tv_account_login);//账户登录
        mTvAccountLoginHint = findViewById(R.id.tv_account_login_hint);//账户登录提示
        // Account login is always shown as already set.
        mTvAccountLoginHint.setText(R.string.already_setting);
        mTvFingerprintLogin.setOnClickListener(this);
        mTvGestureLogin.setOnClickListener(this);
        mTvAccountLogin.setOnClickListener(this);
    }

    /**
     * 点击事件
     *
     * @param view 视图
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bind_phone:
                startActivity(new Intent(SafetyActivity.this, PhoneBindActivity.class));
                break;
            case R.id.rb_not_password_login:
                // A click saves this button's checked state and the opposite value for the other
                // key, then sets the other button to the opposite, so one mode is on both in
                // storage and on screen.
                SharedPreferences.Editor mSPEditorNotPassword = mSharedPreferences.edit();
                mSPEditorNotPassword.putBoolean("not_password_login", mRbNotPasswordLogin.isChecked());
                mSPEditorNotPassword.putBoolean("authentication_login", !mRbNotPasswordLogin.isChecked());
                mSPEditorNotPassword.apply();
                mRbAuthenticationLogin.setChecked(!mRbNotPasswordLogin.isChecked());
                break;
            case R.id.rb_authentication_login:
                // Mirror of the case above with the two buttons' roles swapped.
                SharedPreferences.Editor mSPEditorAuthentication = mSharedPreferences.edit();
                mSPEditorAuthentication.putBoolean("authentication_login", mRbAuthenticationLogin.isChecked());
                mSPEditorAuthentication.putBoolean("not_password_login", !mRbAuthenticationLogin.isChecked());
                mSPEditorAuthentication.apply();
                mRbNotPasswordLogin.setChecked(!mRbAuthenticationLogin.isChecked());
                break;
            case R.id.tv_fingerprint_login:
                Intent fingerprintIntent = new Intent(SafetyActivity.this, SetFingerprintActivity.class);
                startActivity(fingerprintIntent);
                break;
            case R.id.tv_gesture_login:
                Intent gestureIntent = new Intent(SafetyActivity.this, SetGestureActivity.class);
                startActivity(gestureIntent);
                break;
            case R.id.tv_account_login:
                Intent accountIntent = new Intent(SafetyActivity.this, AmendPwdActivity.class);
                startActivity(accountIntent);
                break;
        }
    }

    /**
     * 初始化 toolbar
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.tb_toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText(R.string.account_safety);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * resume时 刷新指纹、手势登录及绑定手机号的提示
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume so that values saved on the screens opened from here show when the
        // user returns.
        boolean gestureLoginSwitch = mSharedPreferences.getBoolean("gesture_switch", false);
        boolean isFingerprintLoginSwitch = mSharedPreferences.getBoolean("fingerprint_switch", false);
        mTvFingerprintLoginHint.setText(isFingerprintLoginSwitch ? R.string.already_setting : R.string.not_setting);
        mTvGestureLoginHint.setText(gestureLoginSwitch ? R.string.already_setting : R.string.not_setting);
        // Without fingerprint support, the "device not supported" text replaces the hint set above
        // from the stored switch, and the entry is disabled.
        if (CommonUtils.isSupportFingerprint(SafetyActivity.this)) {
            mTvFingerprintLogin.setOnClickListener(this);
        } else {
            mTvFingerprintLoginHint.setText("设备不支持");
            mTvFingerprintLogin.setEnabled(false);
        }
        // 手机号中间四位打码显示
        if (TextUtils.isEmpty(CommonUtils.mUserInfo.getPhone()) || CommonUtils.mUserInfo.getPhone().length() != 11) {
            // An empty phone number or any length other than 11 is shown as not set.
            mTvBindPhoneHint.setText(R.string.not_setting);
        } else {
            // Keeps the first three and the last four characters, e.g. 12345678901 becomes
            // 123****8901.
            String phone;
            if (CommonUtils.mUserInfo.getPhone().length() >= 11)
                phone = CommonUtils.mUserInfo.getPhone().substring(0, 3) + "****" + CommonUtils.mUserInfo.getPhone().substring(7);
            else
                phone = "手机号异常，请重试";
            mTvBindPhoneHint.setText(phone);
        }
    }
}
