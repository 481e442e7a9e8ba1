/*
 * Runs the first step of new-user registration: the user enters an OA number, a phone number and a
 * picture code. A picture code is requested on each onStart and with the change button, each time
 * with a new timestamp check string, and onPicodeResult shows the returned image. Commit sends all
 * three values plus that check string to the presenter. On success onResult opens SetPwdActivity2
 * with request 7, and on failure it fetches a fresh picture. A result of 77 from that screen, or
 * onDoneRegiest, closes this screen as well. The window blocks screenshots, and the OA field uses
 * SafeKeyboard.
 */
package com.solvodor.portal.view.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.common.customview.Picode2;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.AccountPresenter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.IAccountView;
import com.solvodor.portal.view.safekayboard.SafeKeyboard;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RegisterActivity extends BaseActivity<IAccountView, AccountPresenter> implements IAccountView {

    private EditText mEtOANumber;
    private EditText mEtPhone;
    private EditText mEtPicode;
    private Picode2 vPicode;
    private Button mBtnCommit;
    private LinearLayout layoutSafe;  //安全键盘
    private LinearLayout vKeyboard; //安全键盘
    private SafeKeyboard keyboard; //安全键盘


    /**
     * The same string is sent when the picture is requested and when the account is verified, so
     * each new picture request replaces the value the next commit will send.
     */
    private String strPicodeCheck;

    private String account;
    private String phone;
    private String picode;

    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // FLAG_SECURE stops screenshots and the window's content from appearing on non-secure
        // displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        mDialog = CommonUtils.getProgressDialog(this, "加载中...");
        initToolbar();
        mEtOANumber = findViewById(R.id.et_oa_number);
        mEtPhone = findViewById(R.id.et_phone);
        mEtPicode = findViewById(R.id.et_picode);
        mBtnCommit = findViewById(R.id.btn_commit);
        mEtOANumber.addTextChangedListener(textWatcher);
        mEtPhone.addTextChangedListener(textWatcher);
        mEtPicode.addTextChangedListener(textWatcher);
        vPicode = findViewById(R.id.pcd_regiest);
        // Unlike getPicode, the change button neither shows the dialog, clears the typed code nor
        // locks the view while the request runs.
        vPicode.setOnChangeClickListener(v -> {//换一张
            makeCheckString();
            mPresenter.getPicode(strPicodeCheck);
        });
        setNotNeedVerifyActivity(RegisterActivity.class.getName());
        initKeyboardUser();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, including a return from SetPwdActivity2, so the typed code is
        // cleared and a new picture is loaded each time.
        getPicode();
    }

    private void getPicode() {
        refreshDialog(true);
        mEtPicode.getText().clear();//清除输入内容
        // Unlocked again in onPicodeResult whether the request succeeds or fails.
        vPicode.setChangeable(false);//请求期间不可换图
        makeCheckString();
        mPresenter.getPicode(strPicodeCheck);
    }

    private void initToolbar() {
        toolbar=findViewById(R.id.tb_toolbar);
        TextView mTvTitle = toolbar.findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.new_user_register);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Kept in fields because onResult passes account and phone on to the next screen.
            account = mEtOANumber.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                showToast("请填写OA号", Toast.LENGTH_SHORT);
                return;
            }
            phone = mEtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("请填写手机号", Toast.LENGTH_SHORT);
                return;
            }
            picode = mEtPicode.getText().toString().trim();
            if (TextUtils.isEmpty(picode)) {
                showToast("请填写验证码", Toast.LENGTH_SHORT);
                return;
            }
            refreshDialog(true);//UI loading
            // The check string must be the one used for the picture currently on screen.
            mPresenter.verifyAccount20220106(account, phone, picode, strPicodeCheck);
        }
    };

    @Override
    public AccountPresenter initPresenter() {
        return new AccountPresenter();
    }

    @Override
    public void refreshDialog(boolean isShow) {
        if (mDialog == null) {
            return;
        }
        runOnUiThread(() -> {
            if (isShow && !mDialog.isShowing()) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onResult(boolean isSuccess) {

        if (isSuccess) {
            // Request code 7 is matched in onActivityResult.
            Intent intent = new Intent(this, SetPwdActivity2.class);
            intent.putExtra("account", account);
            intent.putExtra("phone", phone);
            // Closes the dialog opened at commit; on failure getPicode keeps it open and
            // onPicodeResult closes it when the new picture arrives.
            refreshDialog(false);
            startActivityForResult(intent, 7);
        } else {
            // A failed verification always gets a fresh picture and an empty code field before the
            // user can retry.
            getPicode();//换个验证码再验证
        }
    }

    @Override
    public void onDoneRegiest(boolean isSuccess) {
        if (isSuccess) {
            // 77 is the result code that onActivityResult also treats as finished registration.
            setResult(77);
            finish();
        }
    }

    @Override
    public void onPicodeResult(boolean isSuccess, String b64Picode) {
        refreshDialog(false);
        vPicode.setChangeable(true);
        if (isSuccess) {
            vPicode.setPictureCode(b64Picode);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String strOANumber = mEtOANumber.getText().toString().trim();
            String strPhone = mEtPhone.getText().toString().trim();
            String strPicode = mEtPicode.getText().toString().trim();
            // The button gets its listener only while all three trimmed fields are non-empty.
            if (!TextUtils.isEmpty(strOANumber) && !TextUtils.isEmpty(strPhone) && !TextUtils.isEmpty(strPicode)) {
                mBtnCommit.setOnClickListener(clickListener);
                mBtnCommit.setBackgroundResource(R.drawable.btn_background_input);
            } else {
                mBtnCommit.setOnClickListener(null);
                mBtnCommit.setBackgroundResource(R.drawable.btn_background_normal);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {}
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code 7 and the result code 77 must match; any other result leaves this
        // screen open, and onStart then loads a new picture.
        if (requestCode == 7 && resultCode == 77) {
            finish();
        }
    }

    private void initKeyboardUser() {
        layoutSafe = findViewById(R.id.safekeyboard_user);
        vKeyboard = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.layout_keyboard_containor, null);
        // The secure keyboard is attached only to the OA number field; the phone and code fields
        // use the normal input.
        keyboard = new SafeKeyboard(this, layoutSafe,
                mEtOANumber, R.layout.layout_keyboard_containor,
                vKeyboard.findViewById(R.id.safeKeyboardLetter).getId());
        keyboard.setDelDrawable(getResources().getDrawable
                (R.drawable.icon_del));
        keyboard.setLowDrawable(getResources().getDrawable
                (R.drawable.icon_capital_default));
        keyboard.setUpDrawable(getResources().getDrawable
                (R.drawable.icon_capital_selected));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first Back press while the secure keyboard is shown only hides the keyboard and is not
        // passed to super, so the screen stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (keyboard.isShow()) {
                keyboard.hideKeyboard();
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /*以当前时间生成验证码校验串*/
    private void makeCheckString() {
        // The string has second precision, so two requests made within the same second send the
        // same check string.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        strPicodeCheck = format.format(new Date(System.currentTimeMillis()));
    }

}
