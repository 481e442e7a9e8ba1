/*
 * Each picture code is fetched under a fresh timestamp key. The same key is sent back with the
 * account and the typed code, so the server can match the answer to the picture it drew. Results
 * arrive through IAccountView: onPicodeResult shows the picture, and onResult moves on to
 * ResetPwdActivity or fetches a new picture after a failed check.
 */
package com.solvodor.portal.view.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.common.customview.Picode2;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.AccountPresenter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.IAccountView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 找回密码: checks the account and the picture code (app033), which gives the account's user;
 * then the password is reset with a code sent to that user (ResetPwdActivity).
 */
public class GetBackPwdActivity extends BaseActivity<IAccountView, AccountPresenter> implements IAccountView {

    private EditText mEtAccount;
    private EditText mEtPicode;
    private Picode2 vPicode;
    private Dialog mDialog;
    /**
     * Key of the picture now shown; each getPicode replaces it, so a check always names the latest
     * picture.
     */
    private String strPicodeCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_back_pwd);
        mDialog = CommonUtils.getProgressDialog(this, "加载中...");
        toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText(R.string.get_back_pwd);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        mEtAccount = findViewById(R.id.et_account);
        mEtPicode = findViewById(R.id.et_picode);
        vPicode = findViewById(R.id.pcd_get_back);
        vPicode.setOnChangeClickListener(v -> getPicode());
        findViewById(R.id.btn_commit).setOnClickListener(v -> {
            String account = mEtAccount.getText().toString().trim();
            String picode = mEtPicode.getText().toString().trim();
            // The account is checked before the code, so only the first missing field is reported.
            if (TextUtils.isEmpty(account)) {
                showToast("请填写OA号", Toast.LENGTH_SHORT);
            } else if (TextUtils.isEmpty(picode)) {
                showToast("请填写验证码", Toast.LENGTH_SHORT);
            } else {
                mPresenter.verifyAccount(account, picode, strPicodeCheck);
            }
        });
        setNotNeedVerifyActivity(GetBackPwdActivity.class.getName());
        getPicode();
    }

    private void getPicode() {
        // The typed answer belongs to the old picture, so it is cleared.
        mEtPicode.getText().clear();
        // The change button stays off until onPicodeResult, whether or not the fetch succeeds, so
        // fetches don't overlap.
        vPicode.setChangeable(false);
        // Second precision, so two fetches within one second get the same key.
        strPicodeCheck = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        mPresenter.getPicode(strPicodeCheck);
    }

    @Override
    public AccountPresenter initPresenter() {
        return new AccountPresenter();
    }

    @Override
    public void refreshDialog(boolean isShow) {
        // Runs on the UI thread so it can be called from any thread. dismiss is also called when
        // the dialog is not showing.
        runOnUiThread(() -> {
            if (isShow && !mDialog.isShowing()) {
                mDialog.show();
            } else if (!isShow) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onResult(boolean isSuccess) {
        if (isSuccess) {
            startActivity(new Intent(this, ResetPwdActivity.class));
            finish();
        } else {
            // A failed check gets a new picture and an empty code field.
            getPicode();
        }
    }

    @Override
    public void onPicodeResult(boolean isSuccess, String b64Picode) {
        // The dialog is hidden and the change button restored on failure too; only a success
        // replaces the picture.
        refreshDialog(false);
        vPicode.setChangeable(true);
        if (isSuccess) {
            vPicode.setPictureCode(b64Picode);
        }
    }

    @Override
    public void onDoneRegiest(boolean isSuccess) {
    }
}
