/*
 * Verifies a user who has changed device by having them enter a code sent either through the WX
 * channel or by SMS. onCreate reads the phoneNumber and OA extras, shows the progress dialog and
 * starts the asynchronous user-type check. Its callback sets inneruser, picks the text shown for
 * the user, writes the hint and closes the dialog. inneruser then decides which presenter calls
 * resend and submit use: "0" selects the WX calls and any other value the SMS ones. Presenter
 * answers come back through onResult, where which 1 starts a 60-second resend countdown and which
 * 3 ends the screen.
 */
package com.solvodor.portal.view.ui.login;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.PhoneBindOrVerifyPresenter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.IPhoneBindOrVerifyView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class PhoneVerifyActivity extends BaseActivity<IPhoneBindOrVerifyView, PhoneBindOrVerifyPresenter> implements IPhoneBindOrVerifyView, View.OnClickListener {

    private TextView mTvUserPhone,tvPhoneBindHint;
    private EditText mEtSMSCode;
    private TextView mTvSmsCodeHint;
    private Button mBtnCommit;

    private Disposable mDisposable;
    private String phoneNumber,OA;
    private Dialog mDialog;
    /**
     * Keeps "0" until the check callback replaces it, so a tap made before that answer arrives
     * takes the WX path.
     */
    private String inneruser="0";/* 用户类型，决定验证码发送方式，默认 0 */
    /**
     * Filled only in the check callback, and also sent as the id when a WX code is requested
     * again.
     */
    private String phoneShow="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify);
        mDialog = CommonUtils.getProgressDialog(this, "加载中...");
        // Closed by the check callback, on its answer or its error.
        mDialog.show();
        /*用户信息*/
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        // May be null or empty here; checkInneruser then falls back to phoneNumber for the check
        // and for later WX submits.
        OA = getIntent().getStringExtra("OA");
        mTvUserPhone = findViewById(R.id.tv_phone_number);/*用户名称*/
        checkInneruser();/*判断用户获取展示值 set UI*/
        initToolbar();
        /**手机号判断 */
        if (phoneNumber==null||phoneNumber.isEmpty()) {
            showToast("验证的手机号为空，无法验证", Toast.LENGTH_SHORT);
            finish();
            return;
        } else if (phoneNumber.length()<11) {
            showToast("手机号异常，请重试");
            finish();
            return;
        }
        mEtSMSCode = findViewById(R.id.et_sms_code);/*验证码*/
        tvPhoneBindHint = findViewById(R.id.tv_phone_bind_hint);/*手机绑定文字*/
        mTvSmsCodeHint = findViewById(R.id.tv_sms_code_hint);/*倒计时*/
        mTvSmsCodeHint.setOnClickListener(this);
        mBtnCommit = findViewById(R.id.btn_commit);/*提交*/
        mEtSMSCode.addTextChangedListener(textWatcher);
        setNotNeedVerifyActivity(PhoneVerifyActivity.class.getName());
    }

    private void initToolbar() {
        toolbar=findViewById(R.id.tb_toolbar);
        TextView mTvTitle = toolbar.findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.phone_verify);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void checkInneruser() {
        /*对用户进行inneruser判断*/
        if (OA ==null || OA.isEmpty()) {
            if (phoneNumber != null) {
                OA = phoneNumber;
            }
        }
        NTLog.i("Inneruser===>444","OA:"+(OA==null?"null":OA));
        NTLog.i("Inneruser===>444","phone:"+(phoneNumber==null?"null":phoneNumber));
        //是否内网用户 判断
        CommonUtils.checkInneruser(this, OA, "1", new CommonUtils.CommonUtilsCallBack() {
            @Override
            public void onNext(Object o) {
                // The answer is cast directly, so a non-String result would throw
                // ClassCastException inside the callback.
                inneruser=(String) o;
                NTLog.i("PVA.inneruser===>",inneruser);
                if ("0".equals(inneruser)) {//展示 OA 或别名
                    // Reads the OA extra again rather than the field, so the phone-number fallback
                    // is never displayed.
                    if (getIntent().getStringExtra("OA") != null && !getIntent().getStringExtra("OA").isEmpty()){
                        phoneShow =getIntent().getStringExtra("OA");
                        NTLog.i("PVA.inneruser===>","getIntent()");
                    }
                    // Runs after the OA branch, so a non-empty alias overrides the OA; with
                    // neither, phoneShow stays as initialised.
                    if (CommonUtils.mUserInfo !=null&&CommonUtils.mUserInfo.getAlias()!=null&&! CommonUtils.mUserInfo.getAlias().isEmpty()){
                        phoneShow = CommonUtils.mUserInfo.getAlias();
                        NTLog.i("PVA.inneruser===>","CommonUtils.mUserInfo");
                    }
                    tvPhoneBindHint.setText("检测到你已更换手机设备，为确保是你本人操作，请完成以下验证：验证码将发送到你的企业微信账号");
                }else{
                    // Keeps the first 3 characters and everything from index 7, so 12345678901 is
                    // shown as 123****8901.
                    phoneShow =phoneNumber.substring(0,3)+"****"+phoneNumber.substring(7);
                    tvPhoneBindHint.setText("检测到你已更换手机设备，为确保是你本人操作，请完成以下验证：短信验证码将发送到你的手机上");
                }
                mTvUserPhone.setText(phoneShow);
                mDialog.dismiss();
            }

            @Override
            public void onError(String s) {
                mDialog.dismiss();
                // Skips the toast when onCreate has already called finish, for example after
                // rejecting the phone number.
                if (!isFinishing()) {
                    showToast(s, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onLogin(String s) { }
        });
    }

    @Override
    public void onClick(View view) {
        // Receives taps from the resend label, registered in onCreate, and from the commit button,
        // which the text watcher attaches only while a code is typed.
        switch (view.getId()) {
            case R.id.btn_commit: /** on Commit */
                String smsCode = mEtSMSCode.getText().toString().trim();
                if (TextUtils.isEmpty(smsCode)) {
                    showToast("请填写验证码", Toast.LENGTH_SHORT);
                    return;
                }
                if ("0".equals(inneruser)) {// 微信验证
                    // Sends the user the check was made for: the OA extra, or the phone number
                    // when that extra is missing.
                    mPresenter.verifyPhone_WX(OA,smsCode);
                }else {
                    // The SMS path submits the raw phone number, not the masked text shown on
                    // screen.
                    mPresenter.verifyPhone(phoneNumber,smsCode);
                }
                break;
            case R.id.tv_sms_code_hint: /** on ResendSms Code */
                if ("0".equals(inneruser)) {// 微信验证
                    // Uses the displayed OA or alias rather than the OA field, so a tap before the
                    // check answers sends the initial value.
                    mPresenter.getWXCode(phoneShow);
                }else {
                    mPresenter.getSmsCode(phoneNumber);
                }
                break;
        }
    }

    @Override
    public PhoneBindOrVerifyPresenter initPresenter() {
        return new PhoneBindOrVerifyPresenter();
    }

    @Override
    public void refreshDialog(boolean show) {
        if (mDialog == null) {
            return;
        }
        runOnUiThread(() -> {
            if (show && !mDialog.isShowing()) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onResult(boolean isSuccess, int which) {
        if (isSuccess) {
            if (which == 1) {// 获取验证码
                // Disposes any earlier countdown so a second successful resend does not run two
                // timers on the same label.
                if (mDisposable != null) {
                    mDisposable.dispose();
                    mDisposable = null;
                }
                // interval emits 0 at once and then one value each second on the main thread, so
                // the label shows 60s, then 59s, down to 1s; at tick 60 the text is restored and
                // the label re-enabled.
                mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribe(pLong -> {
                            long tmp = 60 - pLong;
                            if (tmp <= 0) {
                                // Stops the timer but leaves the disposed reference in the field;
                                // disposing it again later is harmless.
                                mDisposable.dispose();
                                mTvSmsCodeHint.setText(R.string.get_verification_code);
                                mTvSmsCodeHint.setEnabled(true);
                            } else {
                                mTvSmsCodeHint.setText(tmp + "s");
                                mTvSmsCodeHint.setEnabled(false);
                            }
                        });
            } else if (which == 3) {
                showToast("验证通过", Toast.LENGTH_LONG);
                finish();
            }
        }
    }

    @Override
    public void onValidResult(int i, String s) { }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates views after the activity is gone.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroy();
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String smsCode = mEtSMSCode.getText().toString().trim();
            if (!TextUtils.isEmpty(smsCode)) {
                // Enabling is done by adding or removing the click listener and swapping the
                // background, not through setEnabled.
                mBtnCommit.setOnClickListener(PhoneVerifyActivity.this);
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

}
