/*
 * Drives the password reset screen for the signed-in user held in CommonUtils.mUserInfo. On
 * creation it reads getSendmsg() to pick a channel, shows the alias or a masked phone, and asks
 * AccountPresenter to send a code. One TextWatcher on the three inputs attaches the commit
 * listener only while all of them are filled. The smsCodeSending flag tells onResult whether a
 * callback answers a code request, which starts a 60-second countdown, or a reset request, which
 * goes to login. That is why the flag has to reflect the request in flight.
 */
package com.solvodor.portal.view.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.AccountPresenter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.IAccountView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

// 重置密码
public class ResetPwdActivity extends BaseActivity<IAccountView, AccountPresenter> implements IAccountView, View.OnClickListener {

    private EditText mEtSmsCode;
    private TextView mTvUserPhone;
    private TextView mTvSmsCodeHint;
    private EditText mEtNewPwd;
    private EditText mEtVerifyNewPwd;
    private ImageView mImgLookNewPwd;
    private ImageView mImgLookVerifyNewPwd;
    private Button mBtnCommit;
    private TextView tvPhoneBindHint;

    /**
     * Countdown subscription for the resend hint; it is replaced on every successful code send and
     * disposed in onDestroy.
     */
    private Disposable mDisposable;
    /**
     * True while a code request awaits its onResult; onResult clears it, and it also gates
     * resending and dialog dismissal in refreshDialog.
     */
    private boolean smsCodeSending = true;
    private Dialog mDialog;


    // 验证码发送方式："0" 企业微信，其他为短信
    String inneruser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 禁止截屏
        mDialog = CommonUtils.getProgressDialog(this,"加载中...");
        mDialog.show();
        initToolbar();
        mEtSmsCode = (EditText) findViewById(R.id.et_sms_code);
        mTvUserPhone = (TextView) findViewById(R.id.tv_user_phone);
        // 获取验证码提示文字
        mTvSmsCodeHint = (TextView) findViewById(R.id.tv_sms_code_hint);
        mTvSmsCodeHint.setOnClickListener(this);
        // 输入新密码，确认新密码
        mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        mEtVerifyNewPwd = (EditText) findViewById(R.id.et_verify_new_pwd);
        mImgLookNewPwd = (ImageView) findViewById(R.id.img_look_new_pwd);
        mImgLookVerifyNewPwd = (ImageView) findViewById(R.id.img_look_verify_new_pwd);
        mImgLookNewPwd.setOnClickListener(this);
        mImgLookVerifyNewPwd.setOnClickListener(this);
        // 提交修改密码
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        // 文本输入框监听，用于判断提交按钮是否禁用
        mEtSmsCode.addTextChangedListener(textWatcher);
        mEtNewPwd.addTextChangedListener(textWatcher);
        mEtVerifyNewPwd.addTextChangedListener(textWatcher);

        tvPhoneBindHint = (TextView) findViewById(R.id.tv_hint);
        setNotNeedVerifyActivity(ResetPwdActivity.class.getName());
        // Set before the first send so the first onResult is read as the code result.
        smsCodeSending = true;

        // 根据发送方式显示账号并发送验证码
        inneruser = CommonUtils.mUserInfo.getSendmsg();
        NTLog.i("Inneruser===>","onNext:"+inneruser);
        // "0" means enterprise WeChat, where the alias is shown unmasked and sent to getWXCode;
        // any other value takes the SMS path.
        if (inneruser.equals("0")) {
            String phone = CommonUtils.mUserInfo.getAlias();
            mTvUserPhone.setText(phone);
            tvPhoneBindHint.setText("验证码将发送到你的企业微信账号");
            sendWX();
        } else {
            // Keeps the first 3 characters and everything from index 7, so 13812345678 becomes
            // 138****5678; the phone needs at least 7 characters.
            String phone = CommonUtils.mUserInfo.getPhone().substring(0, 3) + "****" + CommonUtils.mUserInfo.getPhone().substring(7);
            mTvUserPhone.setText(phone);
            tvPhoneBindHint.setText("短信验证码将发送到你的手机上");
            sendSMS();
        }
        // Dismissed as soon as the request is issued, not when it completes; onResult dismisses it
        // again when the result arrives.
        mDialog.dismiss();
        NTLog.i("reset====>",CommonUtils.mUserInfo.getAlias());
    }

    private void sendSMS(){
        // Sends the full, unmasked phone; the outcome comes back through onResult.
        mPresenter.getSmsCode(CommonUtils.mUserInfo.getPhone());
    }

    private void sendWX(){
        NTLog.i("getWXCode===>","OA=="+CommonUtils.mUserInfo.getAlias());
        // Requests the code for the alias; the outcome comes back through onResult.
        mPresenter.getWXCode(CommonUtils.mUserInfo.getAlias());
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText(R.string.reset_pwd);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * Toggles between hidden (CLASS_TEXT 1 + VARIATION_PASSWORD 128 = 129) and visible (1 + 144 =
     * 145) password input, swapping the eye icon. Any type other than exactly 129 is switched to
     * hidden. The caret position is saved first and restored after setInputType.
     */
    private void setPwdVisible(EditText editText, ImageView imgButton) {
        int selection = editText.getSelectionStart();
        if (editText.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imgButton.setImageResource(R.drawable.icon_open_eye);
        } else {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
            imgButton.setImageResource(R.drawable.icon_close_eye);
        }
        editText.setSelection(selection);
    }

    /**
     * Shared by all three fields, so each change re-reads every field rather than just s. Instead
     * of disabling the button, it attaches or detaches the click listener and swaps the
     * background. Whitespace-only input counts as empty because of trim.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String smsCode = mEtSmsCode.getText().toString().trim();
            String pwd = mEtNewPwd.getText().toString().trim();
            String verifyPwd = mEtVerifyNewPwd.getText().toString().trim();
            if(!TextUtils.isEmpty(smsCode) && !TextUtils.isEmpty(pwd)
                    && !TextUtils.isEmpty(verifyPwd)) {
                mBtnCommit.setOnClickListener(ResetPwdActivity.this);
                mBtnCommit.setBackgroundResource(R.drawable.btn_background_input);
            } else {
                mBtnCommit.setOnClickListener(null);
                mBtnCommit.setBackgroundResource(R.drawable.btn_background_normal);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                String smsCode = mEtSmsCode.getText().toString().trim();
                String pwd = mEtNewPwd.getText().toString().trim();
                String verifyPwd = mEtVerifyNewPwd.getText().toString().trim();


                // Equality of the trimmed values is the only check here; "Abc12345" against
                // "Abc1234" shows the toast and sends nothing.
                if (!pwd.equals(verifyPwd)) {
                    showToast("确认密码与新密码不一致", Toast.LENGTH_SHORT);
                    return;
                }
                // 按发送方式提交重置密码请求
                if (inneruser.equals("0")){
                    mPresenter.resetPwd_WX(CommonUtils.mUserInfo.getPhone(), smsCode, pwd,CommonUtils.mUserInfo.getAlias());
                } else {
                    mPresenter.resetPwd(CommonUtils.mUserInfo.getPhone(), smsCode, pwd,CommonUtils.mUserInfo.getAlias());
                }

                // 隐藏软键盘
                InputMethodManager manager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.img_look_new_pwd:
                setPwdVisible(mEtNewPwd, mImgLookNewPwd);
                break;
            case R.id.img_look_verify_new_pwd:
                setPwdVisible(mEtVerifyNewPwd, mImgLookVerifyNewPwd);
                break;
            case R.id.tv_sms_code_hint:
                // Only resends once the previous code request has reported back. During the
                // 60-second countdown the hint is also disabled, so taps arrive here after the
                // countdown ends or after a failed send.
                if (!smsCodeSending) {
                    // 根据发送方式重新发送验证码
                    if (inneruser!=null&&inneruser.equals("0")){
                        String phone =CommonUtils.mUserInfo.getAlias();
                        mTvUserPhone.setText(phone);
                        sendWX();
                    }else {
                        String phone = CommonUtils.mUserInfo.getPhone().substring(0, 3) + "****" + CommonUtils.mUserInfo.getPhone().substring(7);
                        mTvUserPhone.setText(phone);
                        sendSMS();
                    }

                }
                // Marks a code request as pending so the next onResult starts the countdown
                // instead of jumping to login.
                smsCodeSending = true;
                break;
            default:
                break;
        }
    }

    @Override
    public AccountPresenter initPresenter() {
        return new AccountPresenter();
    }

    /**
     * Posted to the UI thread because the dialog must be touched there. It shows the dialog when
     * result is true and the dialog is hidden. In every other case it dismisses only while
     * smsCodeSending is false, so a pending code request keeps it up.
     */
    @Override
    public void refreshDialog(boolean result) {
        if (mDialog == null) {
            return;
        }
        runOnUiThread(() -> {
            if (result && !mDialog.isShowing()) {
                mDialog.show();
            } else if (!smsCodeSending) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onDoneRegiest(boolean isFinish) {}

    @Override
    public void onResult(boolean success) {
        if (success) {
            // 如果是获取验证码成功，则倒计时开始
            if (smsCodeSending) {
                if (mDisposable != null) {
                    mDisposable.dispose();
                    mDisposable = null;
                }
                mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            long time = 60 - s;
                            if (time <= 0) {
                                mDisposable.dispose();
                                mTvSmsCodeHint.setText(R.string.get_verification_code);
                                mTvSmsCodeHint.setEnabled(true);
                            } else {
                                mTvSmsCodeHint.setText(time + "s");
                                mTvSmsCodeHint.setEnabled(false);
                            }
                        });
                // Cleared so the next successful onResult is taken as the reset result.
                smsCodeSending = false;
            } else {// 如果是重置密码返回结果，则跳转登录页面
                jumpLogin();
            }
        } else if (smsCodeSending){// 如果是获取验证码返回失败，则重新点击可发送验证码
            smsCodeSending = false;
        }
        mDialog.dismiss();
    }

    @Override
    public void onPicodeResult(boolean success, String msisdn) {
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates views after the activity is destroyed.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroy();
    }
}
