/*
 * Lets a user who has no password set one, using the account and phone passed as Intent extras; if
 * either is empty the activity finishes at once. A code is requested on entry through
 * getSmsCode(phone, 1), and the smsCodeSending flag routes onResult between starting a 60-second
 * countdown and jumping to login. Commit checks length 8 to 20, upper-case, lower-case and digit,
 * and the confirmation match before calling setPwd. A successful onDoneRegiest returns result code
 * 77 to the caller and finishes.
 */
package com.solvodor.portal.view.ui.login;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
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

// 未设置密码的用户设置密码，由上一页传入账号和电话
public class SetPwdActivity2 extends BaseActivity<IAccountView, AccountPresenter> implements IAccountView, View.OnClickListener {
    private EditText mEtPhoneNumber;
    private EditText mEtSMSCode;
    private EditText mEtNewPwd;
    private EditText mEtVerifyNewPwd;
    private ImageView mImgLookNewPwd;
    private ImageView mImgLookVerifyNewPwd;
    private Button mBtnCommit;
    private Dialog mDialog;
    private TextView mTvSmsCodeHint;
    private Disposable mDisposable;
    /**
     * True while a code request awaits onResult; doSMS sets it, and commit and onResult clear it.
     */
    private boolean smsCodeSending = false;

    /**
     * Account and phone come unmasked from the Intent and are passed unmasked to the presenter.
     */
    private String account;
    private String phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 禁止截屏
        // Created but not shown here; refreshDialog controls it afterwards.
        mDialog = CommonUtils.getProgressDialog(this,"加载中...");
        initToolbar();
        //接收
        account = getIntent().getStringExtra("account");
        if (TextUtils.isEmpty(account)) {
            // Returning before any findViewById leaves the view fields null and sends no code.
            finish();
            return;
        }
        phone = getIntent().getStringExtra("phone");
        if (TextUtils.isEmpty(phone)) {
            finish();
            return;
        }
        mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        // Keeps only 2 leading characters and everything from index 7, so 13812345678 becomes
        // 13****5678; the phone needs at least 7 characters.
        String phonemask = phone.substring(0, 2) + "****" + phone.substring(7);
        mEtPhoneNumber.setText(phonemask);
        // Read-only, yet its text still counts in the watcher's non-empty check.
        mEtPhoneNumber.setEnabled(false);
        mEtSMSCode = (EditText) findViewById(R.id.et_sms_code);
        mTvSmsCodeHint = (TextView) findViewById(R.id.tv_sms_code_hint);
        mTvSmsCodeHint.setOnClickListener(this);
        mEtSMSCode.addTextChangedListener(textWatcher);
        mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        mEtVerifyNewPwd = (EditText) findViewById(R.id.et_verify_new_pwd);
        mImgLookNewPwd = (ImageView) findViewById(R.id.img_look_new_pwd);
        mImgLookVerifyNewPwd = (ImageView) findViewById(R.id.img_look_verify_new_pwd);
        mImgLookNewPwd.setOnClickListener(this);
        mImgLookVerifyNewPwd.setOnClickListener(this);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        // Attached after setText, so the masked text does not trigger the watcher; the button
        // unlocks only when another field changes.
        mEtPhoneNumber.addTextChangedListener(textWatcher);
        mEtSMSCode.addTextChangedListener(textWatcher);
        mEtNewPwd.addTextChangedListener(textWatcher);
        mEtVerifyNewPwd.addTextChangedListener(textWatcher);


        setNotNeedVerifyActivity(SetPwdActivity2.class.getName());
        // 进入页面即发送验证码
        doSMS();
        smsCodeSending = true;
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText(R.string.set_pwd);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * Toggles between hidden (1 + 128 = 129) and visible (1 + 144 = 145) password input. Any type
     * other than 129 becomes hidden, and the caret position is restored afterwards.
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
     * Attaches the commit listener and active background only while all four fields are non-empty
     * after trimming; otherwise it detaches the listener so taps do nothing.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String smsCode = mEtSMSCode.getText().toString().trim();
            String pwd = mEtNewPwd.getText().toString().trim();
            String verifyPwd = mEtVerifyNewPwd.getText().toString().trim();
            if(!TextUtils.isEmpty(mEtPhoneNumber.getText().toString().trim())
                    &&!TextUtils.isEmpty(smsCode) && !TextUtils.isEmpty(pwd)
                    && !TextUtils.isEmpty(verifyPwd)) {
                mBtnCommit.setOnClickListener(SetPwdActivity2.this);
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
                // 点击设置密码
                smsCodeSending = false;
                String smsCode = mEtSMSCode.getText().toString().trim();
                String pwd = mEtNewPwd.getText().toString().trim();
                String verifyPwd = mEtVerifyNewPwd.getText().toString().trim();
                // 密码最少需要8位
                if (pwd.length() < 8) {
                    showToast("密码最少需要8位", Toast.LENGTH_SHORT);
                    return;
                }
                if (pwd.length() > 20) {
                    showToast("密码不能超过20位", Toast.LENGTH_SHORT);
                    return;
                }
                // 密码需由大写字母+小写字母+数字组成
                if (!pwd.matches("^(?:(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])).{8,}")) {
                    showToast("密码需由大写字母+小写字母+数字组成", Toast.LENGTH_SHORT);
                    return;
                }
                if (!pwd.equals(verifyPwd)) {
                    showToast("确认密码与新密码不一致", Toast.LENGTH_SHORT);
                    return;
                }
                // Passes the account, the unmasked phone, the code, and both password entries.
                mPresenter.setPwd(account,phone,smsCode, pwd, verifyPwd);
                break;
            case R.id.img_look_new_pwd:
                setPwdVisible(mEtNewPwd, mImgLookNewPwd);
                break;
            case R.id.img_look_verify_new_pwd:
                setPwdVisible(mEtVerifyNewPwd, mImgLookVerifyNewPwd);
                break;
            case R.id.tv_sms_code_hint:
                // 点击获取验证码
                smsCodeSending = true;
                doSMS();
                break;
            default:
                break;
        }
    }

    @Override
    public AccountPresenter initPresenter() {
        return new AccountPresenter();
    }

    @Override
    public void refreshDialog(boolean result) {
        if (mDialog == null) {
            return;
        }
        runOnUiThread(() -> {
            if (result && !mDialog.isShowing()) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onPicodeResult(boolean success, String msisdn) {

    }

    @Override
    public void onDoneRegiest(boolean success) {
        if (success) {
            setResult(77);
            finish();
        }
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            if (smsCodeSending) {// 获取验证码成功，开始倒计时
                smsCodeSending = false;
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
                smsCodeSending = false;
            } else {// 设置密码成功
                jumpLogin();
            }
        } else if (smsCodeSending){
            smsCodeSending = false;
        }
        refreshDialog(false);
    }

    private void doSMS() {
        // Set before the request so onResult reads the reply as a code result; the unmasked phone
        // is sent.
        smsCodeSending = true;
        NTLog.i("CommonRequest===>","加密了吗："+phone);
        mPresenter.getSmsCode(phone,1);
    }


}
