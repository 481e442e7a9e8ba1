/*
 * Change-password screen. Each of the three password fields has an eye icon that toggles between
 * hidden and visible text. A shared text watcher attaches the submit click listener only while all
 * three fields are non-empty. On submit the trimmed input is checked: fields filled, new password
 * 8 to 20 characters, and matching the confirmation. It is then sent to the presenter, and a
 * successful result closes the screen.
 */
package com.solvodor.portal.view.ui.my;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.AccountPresenter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.IAccountView;

/**
 * 修改密码
 */
public class AmendPwdActivity extends BaseActivity<IAccountView, AccountPresenter> implements IAccountView, View.OnClickListener {

    private EditText mEtOldPwd;
    private EditText mEtNewPwd;
    private EditText mEtVerifyNewPwd;
    private ImageView mImgLookOldPwd;
    private ImageView mImgLookNewPwd;
    private ImageView mImgLookVerifyNewPwd;
    private Button mBtnCommit;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_pwd);

        // Marks the window secure, which blocks screenshots of the password fields.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        mDialog = CommonUtils.getProgressDialog(this,"加载中...");
        initToolbar();
        mEtOldPwd = findViewById(R.id.et_old_pwd);
        mEtNewPwd = findViewById(R.id.et_new_pwd);
        mEtVerifyNewPwd = findViewById(R.id.et_verify_new_pwd);
        mImgLookOldPwd = findViewById(R.id.img_look_old_pwd);
        mImgLookNewPwd = findViewById(R.id.img_look_new_pwd);
        mImgLookVerifyNewPwd = findViewById(R.id.img_look_verify_new_pwd);
        mImgLookOldPwd.setOnClickListener(this);
        mImgLookNewPwd.setOnClickListener(this);
        mImgLookVerifyNewPwd.setOnClickListener(this);
        // No click listener is set here; textWatcher attaches one once all fields have text.
        mBtnCommit = findViewById(R.id.btn_commit);
        // One watcher on all three fields, so any edit re-evaluates the submit button.
        mEtOldPwd.addTextChangedListener(textWatcher);
        mEtNewPwd.addTextChangedListener(textWatcher);
        mEtVerifyNewPwd.addTextChangedListener(textWatcher);
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.tb_toolbar);
        TextView tv_title = toolbar.findViewById(R.id.tv_title);
        tv_title.setText(R.string.amend_pwd);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * 设置密码可见或隐藏
     */
    private void setPwdVisible(EditText etPwd, ImageView imgLookPwd) {
        // The cursor position is saved here and restored after the input type changes.
        int curPos = etPwd.getSelectionStart();
        int type = etPwd.getInputType();
        // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), the hidden state.
        // Any other type, such as 145 for visible text, switches back to hidden.
        if (type == 129) {
            etPwd.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
            imgLookPwd.setImageResource(R.drawable.icon_open_eye);
        } else {
            etPwd.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
            imgLookPwd.setImageResource(R.drawable.icon_close_eye);
        }
        etPwd.setSelection(curPos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_look_old_pwd: {
                setPwdVisible(mEtOldPwd, mImgLookOldPwd);
                break;
            }
            case R.id.img_look_new_pwd: {
                setPwdVisible(mEtNewPwd, mImgLookNewPwd);
                break;
            }
            case R.id.img_look_verify_new_pwd: {
                setPwdVisible(mEtVerifyNewPwd, mImgLookVerifyNewPwd);
                break;
            }
            // Reached only while textWatcher has attached this activity as the button's listener.
            case R.id.btn_commit: {
                // Values are trimmed, so spaces-only input counts as empty. "  abc12345  " is 8
                // characters and passes the length check.
                String oldPwd = mEtOldPwd.getText().toString().trim();
                String newPwd = mEtNewPwd.getText().toString().trim();
                String verifyPwd = mEtVerifyNewPwd.getText().toString().trim();
                if (TextUtils.isEmpty(oldPwd)) {
                    showToast("请填写旧密码",Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(newPwd)) {
                    showToast("请填写新密码",Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(verifyPwd)) {
                    showToast("请填写确认密码",Toast.LENGTH_SHORT);
                    return;
                }
                // The allowed length is 8 to 20 inclusive, checked on the trimmed new password.
                if (newPwd.length() < 8) {
                    showToast("密码最少需要8位",Toast.LENGTH_SHORT);
                    return;
                }
                if (newPwd.length() > 20) {
                    showToast("密码不能超过20位",Toast.LENGTH_SHORT);
                    return;
                }
                // The comparison uses the trimmed strings, so surrounding spaces do not count.
                if (!newPwd.equals(verifyPwd)) {
                    showToast("确认密码与新密码不一致",Toast.LENGTH_SHORT);
                    return;
                }
                // Progress comes back through refreshDialog and the outcome through onResult.
                mPresenter.amendPwd(oldPwd, newPwd);
                break;
            }
            default:
        }
    }

    @Override
    public AccountPresenter initPresenter() {
        return new AccountPresenter();
    }

    @Override
    public void onDoneRegiest(boolean result) {
        // 不需要实现
    }

    @Override
    public void refreshDialog(boolean showDialog) {
        // Guards against a missing dialog before posting to the UI thread.
        if(mDialog == null){
            return;
        }
        runOnUiThread(() -> {
            if (showDialog && !mDialog.isShowing()) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onResult(boolean result) {
        // The screen closes only on success; on failure the user stays to correct the input.
        if (result) {
            this.finish();
        }
    }

    @Override
    public void onPicodeResult(boolean result, String description) {
        // 不需要实现
    }

    /**
     * Field initializer, so the watcher exists before onCreate registers it on the fields.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String oldPwd = mEtOldPwd.getText().toString().trim();
            String newPwd = mEtNewPwd.getText().toString().trim();
            String verifyPwd = mEtVerifyNewPwd.getText().toString().trim();
            // With all three fields filled, the button gets its listener and the active
            // background. Otherwise the listener is removed, so taps do nothing, and the normal
            // background returns.
            if (!TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(verifyPwd)) {
                mBtnCommit.setOnClickListener(AmendPwdActivity.this);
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
