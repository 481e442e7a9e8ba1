/*
 * Shows a login form whose two fields serve two modes, chosen by isAccountLogin: account with
 * password, or phone number with SMS code. onClick checks the input and passes work to
 * LoginPresenter. The presenter reports back through onResult, where commandId 0 is a login result
 * and 1 is a code-request result. Each field uses its own SafeKeyboard; both keyboards share one
 * listener that shows or hides a spacer view, and onKeyDown lets the host close an open keyboard
 * on back first. A successful login opens the guide or main screen and then finishes the host
 * activity, or finishes it at once when flag is 1001.
 */
package com.solvodor.portal.view.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.LoginPresenter;
import com.solvodor.portal.view.base.BaseFragment;
import com.solvodor.portal.view.iview.ILoginView;
import com.solvodor.portal.view.safekayboard.SafeKeyboard;
import com.solvodor.portal.view.ui.main.MainActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 账密登录，短信验证码登录也包含在里面
 * 账号和密码都使用自定义安全键盘
 */
public class AccountLoginFragment extends BaseFragment<ILoginView, LoginPresenter> implements View.OnClickListener, ILoginView {
    public static final String TAG = "AccountLoginFragment";

    private TextView mTvForgotPassword;
    private EditText mEtAccount;
    private View mBtnCommit;
    private EditText mEtPwd;
    private ImageView mImgLookPwd;
    private TextView mTvSmsVerificationCode;//短信验证码
    private TextView mTvOAVerificationCode;//OA验证码
    private TextView mTvSmsCodeHint;//获取验证码
    /**
     * True selects account/password mode and false selects phone/SMS mode; it sets the toast
     * wording and the last argument passed to login.
     */
    private boolean isAccountLogin = true;
    private Dialog mDialog;
    private TextView mTvRegister;
    private View llLoginStyle;
    /**
     * The running SMS countdown; onResult replaces it and onDestroy disposes it.
     */
    private Disposable mDisposable;

    private int flag;// 其他页面跳到登录页面时传入的flag值，为1001时登录成功后直接关闭页面

    private boolean isLoginFail5More;
    /**
     * Holds the last value from checkInneruser's onNext; "0" routes the code request to getWXCode.
     */
    private String inneruser = "1";

    private boolean flagLoginOA = true;

    private LinearLayout layoutSafeUser;
    private SafeKeyboard keyboardUser;
    private LinearLayout layoutSafePwd;
    private SafeKeyboard keyboardPassword;
    private LinearLayout layoutSafePicode;
    private SafeKeyboard keyboardPicode;
    private View vKeyboard0;
    private LinearLayout vKeyboard;
    private SafeKeyboard.OnShowListener onKeyboardListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);// 防止截图

        View rootView = inflater.inflate(R.layout.fragment_account_login, container, false);
        // Created once here, and shown or hidden later only through refreshDialog.
        mDialog = CommonUtils.getProgressDialog(mActivity, "加载中...");
        // This "common" store holds the last account alias, which fills the account field below
        // and keys the gesture-count reset after login.
        mSharedPreferences = mActivity.getSharedPreferences("common", Context.MODE_PRIVATE);
        mSharedPreferences.getString("MFPToken", "");

        mBtnCommit = rootView.findViewById(R.id.btn_login);
        mEtAccount = rootView.findViewById(R.id.et_account);
        mEtPwd = rootView.findViewById(R.id.et_pwd);

        mTvSmsVerificationCode = rootView.findViewById(R.id.tv_sms_verification_code);
        mTvOAVerificationCode = rootView.findViewById(R.id.tv_oa_verification_code);
        llLoginStyle = rootView.findViewById(R.id.ll_loginstyle);
        mImgLookPwd = rootView.findViewById(R.id.img_look_pwd);
        mTvSmsCodeHint = rootView.findViewById(R.id.tv_sms_code_hint);
        mTvRegister = rootView.findViewById(R.id.tv_register);
        mTvForgotPassword = rootView.findViewById(R.id.tv_forgot_password);
        // Feature switches can hide the register and forgot-password entries.
        if (CommonUtils.switch_HU_WANG.HU_WANG_Regist) {
            mTvRegister.setVisibility(View.GONE);
        }
        if (CommonUtils.switch_HU_WANG.HU_WANG_PwdReset) {
            mTvForgotPassword.setVisibility(View.GONE);
        }
        mTvRegister.setOnClickListener(this);
        mTvForgotPassword.setOnClickListener(this);
        mTvSmsVerificationCode.setOnClickListener(this);
        mTvOAVerificationCode.setOnClickListener(this);
        mImgLookPwd.setOnClickListener(this);
        mTvSmsCodeHint.setOnClickListener(this);
        // Both fields share one watcher that restyles the login button, so each edit in either
        // field re-evaluates both.
        mEtAccount.addTextChangedListener(textWatcher);
        mEtPwd.addTextChangedListener(textWatcher);
        // The watchers are attached first, so this setText fires onTextChanged, and that is where
        // the login button gets its click listener.
        mEtAccount.setText(mSharedPreferences.getString("common_account_alias", ""));

        vKeyboard0=rootView.findViewById(R.id.v_keyboard0);
        // Inflated without a parent only so the id of its letter-keyboard view can be handed to
        // each SafeKeyboard.
        vKeyboard=(LinearLayout) LayoutInflater.from(rootView.getContext()).inflate(R.layout.layout_keyboard_containor,null);
        // One listener serves both keyboards: the spacer is shown when a keyboard shows and hidden
        // when one hides.
        onKeyboardListener=new SafeKeyboard.OnShowListener() {
            @Override
            public void onShow() {
                vKeyboard0.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide() {
                vKeyboard0.setVisibility(View.GONE);
            }
        };
        // These must run after the fields, vKeyboard and onKeyboardListener are set, because both
        // initializers read them.
        initKeyboardUser(rootView);
        initKeyboardPassword(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // 密码登录
                String account = mEtAccount.getText().toString().trim();
                String password = mEtPwd.getText().toString().trim();
                // In SMS mode the account field holds a phone number and the password field holds
                // the code, so the messages change with the mode.
                if (TextUtils.isEmpty(account)) {
                    showToast(isAccountLogin ? "账号不能为空" : "手机号不能为空", 0);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showToast(isAccountLogin ? "密码不能为空" : "验证码不能为空", 0);
                    return;
                }
                // The system input method is hidden before the login request, in case it was
                // opened.
                InputMethodManager input = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
                mPresenter.login(account, password, isAccountLogin);
                break;
            case R.id.img_look_pwd:
                // 切换密码可见状态
                int index = mEtPwd.getSelectionStart();
                //当前为隐藏状态时切换为显示状态
                if (mEtPwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mImgLookPwd.setImageResource(R.drawable.icon_open_eye);


                } else {
                    mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mImgLookPwd.setImageResource(R.drawable.icon_close_eye);

                }
                // Puts the caret back at the position saved before the input type changed.
                mEtPwd.setSelection(index);
                break;
            case R.id.tv_sms_verification_code:
                // 切换成短信验证码登录的样式
                isAccountLogin = false;
                keyboardUser.switchKeyboard(1);
                // Clearing both fields fires the watcher, which resets the button to its normal
                // background.
                mEtPwd.setText("");
                mEtAccount.setText("");
                mEtAccount.setInputType(InputType.TYPE_CLASS_PHONE);
                mEtPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
                mTvSmsCodeHint.setVisibility(View.VISIBLE);
                mEtAccount.setHint("手机号");
                mEtPwd.setHint(R.string.input_sms_verification_code20190108);
                mImgLookPwd.setVisibility(View.INVISIBLE);
                llLoginStyle.setBackgroundResource(R.drawable.bg_sms_login);
                mTvSmsVerificationCode.setTextColor(Color.BLACK);
                mTvOAVerificationCode.setTextColor(getResources().getColor(R.color.text_gray));
                break;
            case R.id.tv_oa_verification_code:
                // 切换成OA验证码(密码登录）的样式
                isAccountLogin = true;
                keyboardUser.switchKeyboard(1);
                mEtPwd.setText("");
                mEtAccount.setText("");
                mEtAccount.setInputType(InputType.TYPE_CLASS_TEXT);
                mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mImgLookPwd.setImageResource(R.drawable.icon_close_eye);
                mTvSmsCodeHint.setVisibility(View.GONE);
                mEtAccount.setHint(R.string.username20190108);
                mEtPwd.setHint(R.string.password20190108);
                mImgLookPwd.setVisibility(View.VISIBLE);

                // In password mode the account field is refilled with the current user's alias
                // when one is known.
                if (CommonUtils.mUserInfo != null) {
                    mEtAccount.setText(CommonUtils.mUserInfo.getAlias());
                }
                llLoginStyle.setBackgroundResource(R.drawable.bg_oa_login);
                mTvSmsVerificationCode.setTextColor(getResources().getColor(R.color.text_gray));
                mTvOAVerificationCode.setTextColor(Color.BLACK);
                break;
            case R.id.tv_sms_code_hint:
                // 获取验证码
                String strAccount = mEtAccount.getText().toString().trim();
                if (TextUtils.isEmpty(strAccount)) {
                    showToast("账号不能为空", 0);
                    return;
                }
                // This guard blocks repeated requests; only onResult with commandId 1 clears it.
                if (isGettingCode)
                    return;
                else
                    isGettingCode = true;

                NTLog.i("Inneruser===>Login", "strAccount:" + strAccount);
                CommonUtils.isAccountLogin = 2;
                // The check picks the channel: onNext with "0" asks for a WX code and any other
                // value asks for an SMS code, while onLogin and onError both fall back to an SMS
                // code.
                CommonUtils.checkInneruser(getActivity(), strAccount, "2", new CommonUtils.CommonUtilsCallBack() {
                    @Override
                    public void onLogin(String message) {
                        mPresenter.getSmsCode(strAccount);
                    }

                    @Override
                    public void onError(String message) {
                        mPresenter.getSmsCode(strAccount);
                    }

                    @Override
                    public void onNext(Object message) {
                        inneruser = (String) message;
                        NTLog.i("Inneruser===>", "onNext:" + inneruser);
                        if (inneruser.equals("0"))
                            mPresenter.getWXCode(strAccount);
                        else
                            mPresenter.getSmsCode(strAccount);
                    }
                });

                break;
            case R.id.tv_register:
                if (mActivity != null) mActivity.startActivity(new Intent(mActivity, RegisterActivity.class));
                break;
            case R.id.tv_forgot_password:
                if (mActivity != null)
                    mActivity.startActivity(new Intent(mActivity, GetBackPwdActivity.class));
                break;
        }
    }

    // 是否正在获取验证码
    private boolean isGettingCode = false;

    /**
     * With needShow true and the dialog hidden, it is shown. With needShow true and the dialog
     * already showing, it is dismissed and shown again. With needShow false, it is dismissed.
     */
    @Override
    public void refreshDialog(boolean needShow) {
        if (mDialog == null) return;
        if (needShow && !mDialog.isShowing()) {
            mDialog.show();
        } else {
            mDialog.dismiss();
            if (needShow)
                mDialog.show();
        }
    }

    @Override
    public void onResult(int commandId, boolean result, int statusCode, String errorMsg) {
        // The progress dialog is dismissed before any result is handled, whether the command
        // succeeded or failed.
        refreshDialog(false);
        if (commandId == 0) { // 登陆结果
            if (result) {
                // When another page asked for login with flag 1001, the activity closes with no
                // navigation, so the caller's screen comes back.
                if (flag == 1001 && mActivity != null) {
                    mActivity.finish();
                } else {
                    // 登录成功，重置手势密码剩余次数为5
                    DBManager.getInstance().updateGestureCount(
                            mSharedPreferences.getString("common_account_alias", ""), 5);
                    // This is the "Common" store, not the "common" one used above, since the names
                    // differ in case.
                    SharedPreferences sharedPreferences = mActivity.getSharedPreferences("Common",
                            Context.MODE_PRIVATE);
                    final String guideStr = sharedPreferences.getString("guide_str", "");
                    //首次登录先进入向导界面，之后直接进入首页
                    if (guideStr.equals("")) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("guide_str", "new");
                        editor.apply();
                        startActivity(new Intent(mActivity, GuideActivity.class));
                    } else {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("guide_str", "new");
                        editor.apply();
                        startActivity(new Intent(mActivity, MainActivity.class));
                    }
                    // 延迟关闭登录页面
                    mBtnCommit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.finish();
                        }
                    }, 500);
                }
            } else {
                NTLog.i("LoginPresenter", "Login Fail");
            }
        } else if (commandId == 1) { // 获取验证码结果
            if (result) {
                // Any earlier countdown is stopped first, so two timers never write to the hint at
                // once.
                if (mDisposable != null) {
                    mDisposable.dispose();
                    mDisposable = null;
                }
                // The ticks start at 0 with no delay. Tick 0 shows "60s" and disables the hint;
                // tick 60 gives cutDown 0, which restores the label, enables the hint and disposes
                // the timer.
                mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            long cutDown = 60 - aLong;
                            if (cutDown <= 0) {
                                mDisposable.dispose();
                                mTvSmsCodeHint.setText(R.string.get_verification_code);
                                mTvSmsCodeHint.setEnabled(true);
                            } else {
                                mTvSmsCodeHint.setText(cutDown + "s");
                                mTvSmsCodeHint.setEnabled(false);
                            }
                        });
            }
            // Cleared whether or not the request succeeded, so a failed request can be retried at
            // once.
            isGettingCode = false;
        }
    }

    /**
     * This view does nothing with download progress, update prompts or log-upload results.
     */
    @Override
    public void onDownloadProgress(int progress) {

    }

    @Override
    public void showUpdateDialog(final String downloadUrl, int updateStatus) {

    }

    @Override
    public void onUplogResult(boolean success, String errorMsg) {

    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            String strAccount = mEtAccount.getText().toString().trim();
            String strPwd = mEtPwd.getText().toString().trim();
            // The listener is attached in both branches, so the button can always be clicked and
            // onClick reports empty fields. Only the background shows whether both fields are
            // filled.
            if (TextUtils.isEmpty(strAccount) || TextUtils.isEmpty(strPwd)) {
                mBtnCommit.setOnClickListener(AccountLoginFragment.this);
                mBtnCommit.setBackgroundResource(R.drawable.btn_background_normal);
            } else {
                mBtnCommit.setOnClickListener(AccountLoginFragment.this);
                mBtnCommit.setBackgroundResource(R.drawable.btn_background_input);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onDestroy() {
        // Stops the countdown so it no longer updates the hint after the fragment is gone.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter();
    }

    /**
     * The value is read when a login succeeds, so it must be set before then.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * 初始化软键盘，账号
     */
    private void initKeyboardUser(View rootView) {
        layoutSafeUser = rootView.findViewById(R.id.safekeyboard_user);
        // Binds a SafeKeyboard to the account field and to its container in the layout.
        keyboardUser = new SafeKeyboard(rootView.getContext(), layoutSafeUser, mEtAccount,
                R.layout.layout_keyboard_containor,vKeyboard.findViewById(R.id.safeKeyboardLetter).getId());
        // Sets the delete key icon and the lower-case and upper-case icons for the shift key.
        keyboardUser.setDelDrawable(getResources().getDrawable(R.drawable.icon_del));
        keyboardUser.setLowDrawable(getResources().getDrawable(R.drawable.icon_capital_default));
        keyboardUser.setUpDrawable(getResources().getDrawable(R.drawable.icon_capital_selected));
        keyboardUser.setOnShowListener(onKeyboardListener);
    }


    /**
     * 初始化软键盘 密码
     */
    private void initKeyboardPassword(View rootView) {
        layoutSafePwd = rootView.findViewById(R.id.safekeyboard_pwd);
        // Same setup as the account keyboard, bound to the password field.
        keyboardPassword = new SafeKeyboard(rootView.getContext(), layoutSafePwd, mEtPwd,
                R.layout.layout_keyboard_containor,vKeyboard.findViewById(R.id.safeKeyboardLetter).getId());
        keyboardPassword.setDelDrawable(getResources().getDrawable(R.drawable.icon_del));
        keyboardPassword.setLowDrawable(getResources().getDrawable(R.drawable.icon_capital_default));
        keyboardPassword.setUpDrawable(getResources().getDrawable(R.drawable.icon_capital_selected));
        keyboardPassword.setOnShowListener(onKeyboardListener);
    }

    /**
     * 按返回键时先隐藏正在显示的安全键盘
     */
    public boolean onKeyDown(int keyCode, KeyEvent event, boolean last) {
        // Only the first back press is handled, not key repeats. Keyboards are checked in order:
        // account, password, then the picture-code keyboard if it exists. Hiding one returns
        // false; otherwise the caller's value last is returned unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (keyboardUser.isShow()) {
                keyboardUser.hideKeyboard();
                return false;
            } else if (keyboardPassword.isShow()) {
                keyboardPassword.hideKeyboard();
                return false;
            }else if (keyboardPicode != null && keyboardPicode.isShow()){
                keyboardPicode.hideKeyboard();
                return false;
            }
            return last;
        }
        return last;
    }

    /**
     * 根据包名拿到versionName
     */
    public static String getVerName(Context context) {
        // Returns an empty string if the package cannot be found.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            NTLog.e(TAG, e.getLocalizedMessage());
        }
        return verName;
    }

}
