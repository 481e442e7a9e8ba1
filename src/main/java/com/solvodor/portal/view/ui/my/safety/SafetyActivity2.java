/*
 * Shows the account safety screen with phone binding, the two login modes, a password entry, and
 * one biometric entry that opens BiometricActivity for the fingerprint and gesture switches. The
 * "not_password_login" and "authentication_login" preferences are repaired to a valid pair on
 * start and kept opposite on each radio click. onResume only refreshes the masked phone hint. When
 * no user info is present, onCreate sends the user to log in instead of building the views.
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
public class SafetyActivity2 extends SimpleActivity implements View.OnClickListener {
    private View vBindPhone;
    private TextView mTvBindPhoneHint;
    private RadioButton mRbNotPasswordLogin;
    private RadioButton mRbAuthenticationLogin;
    private View vPassword;
    private View vBiometric;//生物识别

    /**
     * 创建界面
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety2);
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
        // 绑定手机号
        vBindPhone = findViewById(R.id.tv_bind_phone);
        // 绑定手机号提示
        mTvBindPhoneHint = findViewById(R.id.tv_bind_phone_hint);
        vBindPhone.setOnClickListener(this);
        // 免密登录
        mRbNotPasswordLogin = findViewById(R.id.rb_not_password_login);
        // 身份认证登录
        mRbAuthenticationLogin = findViewById(R.id.rb_authentication_login);
        mRbNotPasswordLogin.setOnClickListener(this);
        mRbAuthenticationLogin.setOnClickListener(this);
        // The defaults make a first launch read as password-free login.
        boolean isNotPasswordLogin = mSharedPreferences.getBoolean("not_password_login", true);
        boolean isAuthenticationLogin = mSharedPreferences.getBoolean("authentication_login", false);
        // Both true or both false is not a valid pair; either case is reset to password-free login
        // and stored, e.g. false/false becomes true/false.
        if (isNotPasswordLogin == isAuthenticationLogin) {
            isNotPasswordLogin = true;
            isAuthenticationLogin = false;
            SharedPreferences.Editor mSPEditor = mSharedPreferences.edit();
            mSPEditor.putBoolean("not_password_login", true);
            mSPEditor.putBoolean("authentication_login", false);
            mSPEditor.apply();
        }
        // setChecked is not a click, so onClick does not run here.
        mRbNotPasswordLogin.setChecked(isNotPasswordLogin);
        mRbAuthenticationLogin.setChecked(isAuthenticationLogin);
        // 账户登录
        vPassword = findViewById(R.id.tv_account_login);
        vPassword.setOnClickListener(this);
        // 生物识别
        vBiometric = findViewById(R.id.ll_biometric);
        // Fingerprint and gesture settings are reached through this entry rather than through
        // their own rows.
        vBiometric.setOnClickListener(this);
    }

    /**
     * 点击事件
     *
     * @param v 视图
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bind_phone:
                startActivity(new Intent(SafetyActivity2.this, PhoneBindActivity.class));
                break;
            case R.id.rb_not_password_login:
                SharedPreferences.Editor mSPEditorNotPassword = mSharedPreferences.edit();
                // Stores this button's state and the opposite for the other key, then mirrors it
                // on the other button so that only one mode is on.
                mSPEditorNotPassword.putBoolean("not_password_login", mRbNotPasswordLogin.isChecked());
                mSPEditorNotPassword.putBoolean("authentication_login", !mRbNotPasswordLogin.isChecked());
                mSPEditorNotPassword.apply();
                mRbAuthenticationLogin.setChecked(!mRbNotPasswordLogin.isChecked());
                break;
            case R.id.rb_authentication_login:
                SharedPreferences.Editor mSPEditorAuthentication = mSharedPreferences.edit();
                // Same as the case above with the roles of the two buttons swapped.
                mSPEditorAuthentication.putBoolean("authentication_login", mRbAuthenticationLogin.isChecked());
                mSPEditorAuthentication.putBoolean("not_password_login", !mRbAuthenticationLogin.isChecked());
                mSPEditorAuthentication.apply();
                mRbNotPasswordLogin.setChecked(!mRbAuthenticationLogin.isChecked());
                break;
            case R.id.tv_fingerprint_login:
                Intent fingerprintIntent = new Intent(SafetyActivity2.this, SetFingerprintActivity.class);
                startActivity(fingerprintIntent);
                break;
            case R.id.tv_gesture_login:
                Intent gestureIntent = new Intent(SafetyActivity2.this, SetGestureActivity.class);
                startActivity(gestureIntent);
                break;
            case R.id.tv_account_login:
                Intent accountIntent = new Intent(SafetyActivity2.this, AmendPwdActivity.class);
                startActivity(accountIntent);
                break;
            case R.id.ll_biometric:
                // BiometricActivity saves the fingerprint and gesture switches itself; nothing is
                // refreshed here on return except the phone hint.
                Intent intent = new Intent(SafetyActivity2.this, BiometricActivity.class);
                startActivity(intent);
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
     * resume时 刷新绑定手机号的提示
     */
    @Override
    protected void onResume() {
        super.onResume();
        // An empty phone number or any length other than 11 is shown as not set.
        if (TextUtils.isEmpty(CommonUtils.mUserInfo.getPhone()) || CommonUtils.mUserInfo.getPhone().length() != 11) {
            mTvBindPhoneHint.setText(R.string.not_setting);
        } else {
            // Keeps the first three and the last four characters, e.g. 12345678901 becomes
            // 123****8901.
            String phone;
            if (CommonUtils.mUserInfo.getPhone().length() >= 11)
                phone = CommonUtils.mUserInfo
                        .getPhone().substring(0, 3) + "****" + CommonUtils.mUserInfo.getPhone().substring(7);
            else
                phone = "手机号异常，请重试";
            mTvBindPhoneHint.setText(phone);
        }
    }
}
