/*
 * Login screen that unlocks with a fingerprint for the account saved under "account_alias" in
 * secure preferences. onCreateView reads the alias, builds the views and the options popup, then
 * starts fingerprintVerify 100 ms later or when the icon or tip is tapped. fingerprintVerify shows
 * a prompt dialog and starts FingerprintIdentify. On a match it either finishes the host activity,
 * when setFlag was given 1001, or asks LoginPresenter to auto-login, whose outcome returns through
 * onResult. Each fallback to another login screen goes through gotoLoginPage, which posts a
 * CommonEvent to the host via EventBus instead of replacing the fragment itself.
 */
package com.solvodor.portal.view.ui.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.common.customview.NTPopupWindow;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.gesture.Gesture;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.eventbus.CommonEvent;
import com.solvodor.common.utils.fingerprint.FingerprintIdentify;
import com.solvodor.common.utils.fingerprint.base.BaseFingerprint;
import com.solvodor.common.utils.sharedpreferences.SharedPreferenceSecure;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.LoginPresenter;
import com.solvodor.portal.view.base.BaseFragment;
import com.solvodor.portal.view.iview.ILoginView;
import com.solvodor.portal.view.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;

public class FingerprintLoginFragment extends BaseFragment<ILoginView, LoginPresenter> implements ILoginView {
    public static final String TAG = "FingerprintLoginFragment";
    private AlertDialog mFingerprintDialog;
    private ImageView mImgFingerprint;
    private TextView mTextMore, mTextUsername, mTextTip, mTvMoreOptionsGesture, mTvMoreOptionsAccount;
    private Dialog mDialog;
    private String name;
    private FingerprintIdentify mFingerprintIdentify;
    /**
     * Guards fingerprintVerify against re-entry. It is true from the moment a scan starts until
     * success, final failure, cancel or onStop, and a tap while it is true is ignored.
     */
    private boolean isStartIdentifying = false;
    private NTPopupWindow popupMore;
    /**
     * Set by the host through setFlag. The value 1001 selects finishing the activity on success
     * and changes the wording of the failure toasts; any other value, including the default 0,
     * leads to auto-login.
     */
    private int flag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fingerprint_login, container, false);

        name = (String) SharedPreferenceSecure.get(getActivity(),"account_alias", "");
        // Without a saved alias there is nothing to verify, so account login is requested and the
        // inflated layout is returned with no view wired and the fields below left null.
        if (TextUtils.isEmpty(name)) {
            gotoLoginPage(AccountLoginFragment.class);
            return rootView;
        }
        mDialog = CommonUtils.getProgressDialog(mActivity, "加载中...");
        mImgFingerprint = (ImageView) rootView.findViewById(R.id.img_fingerprint_icon);
        mTextUsername = (TextView) rootView.findViewById(R.id.text_username);
        mTextUsername.setText(name);
        mTextTip = (TextView) rootView.findViewById(R.id.text_tip);
        mTextMore = (TextView) rootView.findViewById(R.id.tv_more);

        initMore();

        mFingerprintIdentify = CommonUtils.getFingerprintIdentify(mActivity);

        // The first scan is queued on the icon's message queue 100 ms later rather than started
        // inside onCreateView.
        mImgFingerprint.postDelayed(() -> fingerprintVerify(), 100);

        mImgFingerprint.setOnClickListener(v -> fingerprintVerify());
        mTextTip.setOnClickListener(v -> fingerprintVerify());
        return rootView;
    }

    /**
     * Returns at once while a scan is running, so repeated taps on the icon or tip do not stack
     * scans or dialogs.
     */
    private void fingerprintVerify() {
        if (isStartIdentifying)
            return;
        // Any earlier prompt is dismissed before the field is replaced, so only one dialog is
        // tracked at a time.
        if (mFingerprintDialog != null)
            mFingerprintDialog.dismiss();
        // Because of setCancelable(false), back presses and outside touches do not close the
        // prompt; it closes only through the Cancel button, a result callback or onStop.
        mFingerprintDialog = new AlertDialog.Builder(mActivity, 5)
                .setTitle("指纹验证")
                .setMessage("请轻触指纹键进行识别")
                .setNegativeButton("取消", (dialog, which) -> {
                    showToast("取消指纹验证", Toast.LENGTH_SHORT);
                    // Cancelling clears the guard before stopping the scan, so a later tap on the
                    // icon or tip can start a new one.
                    if (mFingerprintIdentify != null) {
                        isStartIdentifying = false;
                        mFingerprintIdentify.cancelIdentify();
                    }
                })
                .setCancelable(false)
                .create();
        mFingerprintDialog.show();
        isStartIdentifying = true;
        mFingerprintIdentify.startIdentify(5, new BaseFingerprint.FingerprintIdentifyListener() {
            @Override
            public void onSucceed() {
                isStartIdentifying = false;
                if (mFingerprintDialog != null)
                    mFingerprintDialog.dismiss();
                // With flag 1001 a match simply closes the host activity; otherwise the presenter
                // logs in and reports back through onResult.
                if (flag == 1001 && mActivity != null) {
                    mActivity.finish();
                }else{
                    mPresenter.autoLogin();
                }
            }

            @Override
            public void onNotMatch(int availableTimes) {
                // A mismatch keeps the guard set, so the same scan keeps listening and the dialog
                // stays open; taps stay ignored until the scan ends.
                isStartIdentifying = true;
                showToast("指纹不匹配，请重试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                // On final failure the guard is cleared, the dialog is closed and account login is
                // requested; only the toast wording depends on flag.
                isStartIdentifying = false;
                if (flag != 1001) {
                    showToast("指纹验证失败，请手动登录", Toast.LENGTH_SHORT);
                } else {
                    showToast("指纹验证失败，请输入账号密码验证", Toast.LENGTH_SHORT);
                }
                if (mFingerprintDialog != null)
                    mFingerprintDialog.dismiss();
                gotoLoginPage(AccountLoginFragment.class);
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                // Handled the same way as onFailed when the sensor is locked before a scan can
                // begin.
                isStartIdentifying = false;
                if (flag != 1001) {
                    showToast("指纹验证失败，请手动登录", Toast.LENGTH_SHORT);
                } else {
                    showToast("指纹验证失败，指纹模块被锁定，请输入账号密码验证", Toast.LENGTH_SHORT);
                }
                if (mFingerprintDialog != null)
                    mFingerprintDialog.dismiss();
                gotoLoginPage(AccountLoginFragment.class);
            }
        });
    }

    /**
     * Builds the "more" popup that offers gesture and account login. The gesture row is shown only
     * when the "gesture_switch" preference is on and a gesture is stored for the alias. If none is
     * stored, the switch is written back to false, so the preference cannot stay on without a
     * pattern.
     */
    private void initMore() {
        mTextMore.setOnClickListener(v -> {
            // popupMore is assigned at the end of this method; the listener reads it only on a
            // later click, when the popup already exists.
            popupMore.showAtLocation(mTextMore, Gravity.BOTTOM, 0, 0);
        });
        View view = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_options, null);
        view.findViewById(R.id.tv_options_cancel).setOnClickListener(v -> popupMore.dismiss());
        boolean isGestureOpen = mSharedPreferences.getBoolean("gesture_switch", false);

        String account_alias = (String)SharedPreferenceSecure.get(getActivity(),"account_alias", "---");
        Gesture gesture = DBManager.getInstance().
                findGesture(account_alias);
        if (gesture == null) {
            SharedPreferences.Editor edit = mSharedPreferences.edit();
            edit.putBoolean("gesture_switch", false);
            edit.apply();
            isGestureOpen = false;
        }

        mTvMoreOptionsGesture = (TextView) view.findViewById(R.id.tv_options_0);
        mTvMoreOptionsGesture.setText(R.string.gesture_pwd_login);
        mTvMoreOptionsGesture.setOnClickListener(v -> {
            popupMore.dismiss();
            gotoLoginPage(GestureLoginFragment.class);
        });
        mTvMoreOptionsAccount = (TextView) view.findViewById(R.id.tv_options_1);
        // With the gesture row hidden, the account row gets the popup_cancel_selector background
        // instead of its layout default.
        if (!isGestureOpen) {
            mTvMoreOptionsGesture.setVisibility(View.GONE);
            mTvMoreOptionsAccount.setBackgroundResource(R.drawable.popup_cancel_selector);
        }
        mTvMoreOptionsAccount.setText(R.string.account_pwd_login);
        mTvMoreOptionsAccount.setOnClickListener(v -> {
            popupMore.dismiss();
            gotoLoginPage(AccountLoginFragment.class);
        });
        popupMore = new NTPopupWindow(mActivity, view);
    }

    /**
     * Asks the host to switch pages by posting a CommonEvent addressed to LoginActivity, with the
     * page class in what. When CommonUtils.mUserInfo is set, the stored gesture counter for the
     * alias is first reset to 5, the same value GestureLoginFragment writes after a correct
     * pattern.
     */
    private void gotoLoginPage(Class page) {
        if (CommonUtils.mUserInfo != null) {
            DBManager.getInstance().updateGestureCount(name, 5);
        }
        CommonEvent event = new CommonEvent(LoginActivity.class);
        event.what = page;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mFingerprintIdentify != null) {
            isStartIdentifying = false;
            mFingerprintIdentify.cancelIdentify();
        }
        if (mFingerprintDialog != null)
            mFingerprintDialog.dismiss();
    }

    @Override
    public void showUpdateDialog(String versionDesc, int flag) {

    }

    @Override
    public void refreshDialog(boolean isShowAnimation) {
        if (mDialog == null)
            return;
        if (isShowAnimation && !mDialog.isShowing()) {
            mDialog.show();
        } else {
            mDialog.dismiss();
            if (isShowAnimation) {
                mDialog.show();
            }
        }
    }

    @Override
    public void onResult(int result, boolean testLink, int errorCode, String ebufString) {
        refreshDialog(false);
        if (result != 0)
            return;
        if (testLink) {
            SharedPreferences preferences = mActivity.getSharedPreferences(
                    "Common", Context.MODE_PRIVATE);
            // While guide_str is still empty, success opens GuideActivity; after that it opens
            // MainActivity. Both branches write "new", so the guide opens only on the first
            // success after the key is cleared.
            if (preferences.getString("guide_str", "").equals("")) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("guide_str", "new");
                edit.apply();
                startActivity(new Intent(mActivity, GuideActivity.class));
            } else {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("guide_str", "new");
                edit.apply();
                startActivity(new Intent(mActivity, MainActivity.class));
            }
            // The login activity finishes 500 ms after the next activity has been started.
            mTextUsername.postDelayed(() -> mActivity.finish(), 500);
        } else {
            gotoLoginPage(AccountLoginFragment.class);
        }
    }

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter();
    }

    /**
     * Takes effect for any result that arrives after this call, since the listener callbacks read
     * the field when they run.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public void onDownloadProgress(int progress) {

    }

    /**
     * Returns the app's versionName, or an empty string after logging when the package lookup
     * throws NameNotFoundException.
     */
    public static String getVerName(Context context)

    {

        String verName = "";

        try {

            verName = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;

        } catch (PackageManager.NameNotFoundException e) {

            NTLog.e(TAG, e.getLocalizedMessage());

        }

        return verName;//版本名

    }

    @Override
    public void onUplogResult(boolean success, String message) {

    }
}
