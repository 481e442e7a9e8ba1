/*
 * The steps run through the presenter and come back through IPhoneBindOrVerifyView. Tapping the
 * code hint validates the number, and onValidResult requests a code on success. onResult with
 * FLAG_SMS_CODE_SEND starts a 60-second countdown on the hint. The commit button binds with the
 * typed code, after which onResult with FLAG_SMS_BIND stores the number and closes the screen. The
 * number is taken once, on the hint tap, and used for every later step.
 */
package com.solvodor.portal.view.ui.login;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.PhoneBindOrVerifyPresenter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.IPhoneBindOrVerifyView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 绑定手机号: the signed-in user binds a new phone number. The number is first checked to be free
 * (msgvalid); the code then goes to the new number by SMS, or to the user's work chat account
 * when the user's codes go there (sendmsg "0"), and binds the number with it.
 */
public class PhoneBindActivity extends BaseActivity<IPhoneBindOrVerifyView, PhoneBindOrVerifyPresenter> implements IPhoneBindOrVerifyView {
    /** The SMS code's verifyType for a number no user has yet. */
    private static final int SMS_BIND = 2;

    private EditText mEtPhone;
    private EditText mEtSmsCode;
    private TextView mTvSmsCodeHint;
    private Dialog mDialog;
    private Disposable mDisposable;
    /**
     * Set only by the hint tap, so editing the field afterwards does not change the number that is
     * bound.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText(R.string.phone_bind);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        // Checked before any view is wired up; the return keeps the rest of onCreate from running
        // without a user.
        if (CommonUtils.mUserInfo == null) {
            jumpLogin();
            finish();
            return;
        }
        mDialog = CommonUtils.getProgressDialog(this, "加载中...");
        mEtPhone = findViewById(R.id.et_phone);
        mEtSmsCode = findViewById(R.id.et_sms_code);
        mTvSmsCodeHint = findViewById(R.id.tv_sms_code_hint);
        mTvSmsCodeHint.setOnClickListener(v -> {
            phone = mEtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("请填写手机号", Toast.LENGTH_SHORT);
            } else {
                mPresenter.validPhone(phone);
            }
        });
        findViewById(R.id.btn_commit).setOnClickListener(v -> {
            String smsCode = mEtSmsCode.getText().toString().trim();
            // phone stays empty until the hint has been tapped with a number filled in.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(smsCode)) {
                showToast("请先获取并填写验证码", Toast.LENGTH_SHORT);
            } else if (isWorkChatUser()) {
                mPresenter.bindPhone_WX(phone, smsCode);
            } else {
                mPresenter.bindPhone(phone, smsCode);
            }
        });
    }

    private boolean isWorkChatUser() {
        // A sendmsg of 0 sends both the code request and the bind through the work chat calls.
        return "0".equals(CommonUtils.mUserInfo.getSendmsg());
    }

    @Override
    public PhoneBindOrVerifyPresenter initPresenter() {
        return new PhoneBindOrVerifyPresenter();
    }

    @Override
    public void onValidResult(int state, String msg) {
        if (state != 1) {
            showToast(msg, Toast.LENGTH_LONG);
        } else if (isWorkChatUser()) {
            // This code is requested for the user's alias, not for the new number.
            mPresenter.getWXCode(CommonUtils.mUserInfo.getAlias());
        } else {
            mPresenter.getSmsCode(phone, SMS_BIND);
        }
    }

    @Override
    public void onResult(boolean isSuccess, int flag) {
        // A failure changes nothing here, and the hint stays usable.
        if (!isSuccess) {
            return;
        }
        if (flag == FLAG_SMS_CODE_SEND) {
            // A running countdown is stopped before a new one starts, so two never write the hint
            // at once.
            if (mDisposable != null) {
                mDisposable.dispose();
            }
            // Ticks start at 0 at once: tick 0 shows 60s and tick 59 shows 1s. Tick 60, a minute
            // later, restores the text and re-enables the hint.
            mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(tick -> {
                        long left = 60 - tick;
                        if (left <= 0) {
                            mDisposable.dispose();
                            mTvSmsCodeHint.setText(R.string.get_verification_code);
                            mTvSmsCodeHint.setEnabled(true);
                        } else {
                            mTvSmsCodeHint.setText(left + "s");
                            // Disabled so that no new code can be asked for during the countdown.
                            mTvSmsCodeHint.setEnabled(false);
                        }
                    });
        } else if (flag == FLAG_SMS_BIND) {
            // The cached user gets the new number so later screens read it.
            CommonUtils.mUserInfo.setPhone(phone);
            showToast("绑定成功", Toast.LENGTH_LONG);
            finish();
        }
    }

    @Override
    public void refreshDialog(boolean show) {
        runOnUiThread(() -> {
            if (show && !mDialog.isShowing()) {
                mDialog.show();
            } else if (!show) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it never writes to the views of a destroyed screen.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }
}
