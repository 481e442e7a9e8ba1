/*
 * Reads the alias, then loads the stored pattern and its remaining-attempt count through
 * obtainExtraData and hands the pattern to a GestureContentView that calls back on each check. A
 * correct pattern resets the stored count to 5. It then either finishes the host activity, when
 * setFlag was given 1001, or starts LoginPresenter's auto-login, whose outcome arrives in
 * onResult. Each wrong pattern decrements count and writes it back to the database, so the limit
 * holds across visits. Switching to another login screen is requested through gotoLoginPage as an
 * EventBus event that the host handles.
 */
package com.solvodor.portal.view.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.common.customview.NTPopupWindow;
import com.solvodor.common.customview.gestureview.GestureContentView;
import com.solvodor.common.customview.gestureview.GestureDrawline;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.gesture.Gesture;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.eventbus.CommonEvent;
import com.solvodor.common.utils.sharedpreferences.SharedPreferenceSecure;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.LoginPresenter;
import com.solvodor.portal.view.base.BaseFragment;
import com.solvodor.portal.view.iview.ILoginView;
import com.solvodor.portal.view.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Login screen that checks a drawn gesture against the pattern stored in the database for the
 * account under "account_alias". When no alias, no stored gesture or no attempt is left, it goes
 * to account login.
 */
public class GestureLoginFragment extends BaseFragment<ILoginView, LoginPresenter> implements ILoginView  {
    public static final String TAG = "GestureLoginFragment";

    private GestureContentView mGestureContentView;
    private RelativeLayout mGestureContainer;
    private TextView mTextMore, mTextUsername, mTextTip, mTvMoreOptionsFingerprint, mTvMoreOptionsAccount;
    private Dialog mDialog;
    private NTPopupWindow popupMore;
    private java.lang.String name, pwd;
    /**
     * count mirrors the database attempt counter loaded in obtainExtraData. flag is set by the
     * host through setFlag and is only compared against 1001.
     */
    private int count, flag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gesture_login, container, false);
        NTLog.i("Gesture=======>", "GestureLoginFragment");
        name = (String) SharedPreferenceSecure.get(getActivity(),"account_alias", "");
        // Without a saved alias, account login is requested and the bare layout is returned,
        // leaving the view fields null.
        if (TextUtils.isEmpty(name)) {
            gotoLoginPage(AccountLoginFragment.class);
            return rootView;
        }
        mDialog = CommonUtils.getProgressDialog(mActivity, "加载中...");
        mTextUsername = (TextView) rootView.findViewById(R.id.text_username);
        mTextUsername.setText(name);
        mTextTip = (TextView) rootView.findViewById(R.id.text_tip);
        mGestureContainer = (RelativeLayout) rootView.findViewById(R.id.gesture_container);
        mTextMore = (TextView) rootView.findViewById(R.id.tv_more);

        // Must run before the GestureContentView is built, because it fills pwd and count, which
        // the view and its callbacks use.
        obtainExtraData();

        // pwd stays null if obtainExtraData found no gesture or no attempts left. The event to switch to account login
        // is still posted in that case, and this view is built anyway.
        mGestureContentView = new GestureContentView(mActivity, true, pwd,
                new GestureDrawline.GestureCallBack() {

                    @Override
                    public void onGestureCodeInput(String inputCode) {

                    }

                    @Override
                    public void checkedSuccess() {
                        // The drawn line is cleared at once on success, unlike the 1500 ms delay
                        // used after a failure.
                        mGestureContentView.clearDrawlineState(0);
                        // A correct pattern restores the full five attempts in the database.
                        DBManager.getInstance().updateGestureCount(name, 5);
                        if (flag == 1001 && mActivity != null) {
                            mActivity.finish();
                        } else {
                            mPresenter.autoLogin();
                        }
                    }

                    @Override
                    public void checkedFail() {
                        // Example: with 3 attempts stored, a wrong pattern leaves 2, written to
                        // the database straight away. At 0, account login is requested, and
                        // obtainExtraData skips the gesture screen on the next visit unless
                        // gotoLoginPage has reset the counter because CommonUtils.mUserInfo was
                        // set.
                        count--;
                        DBManager.getInstance().updateGestureCount(name, count);
                        if (count <= 0) {
                            if (flag != 1001) {
                                showToast("解锁失败，请重新手动登录", Toast.LENGTH_LONG);
                                gotoLoginPage(AccountLoginFragment.class);
                            } else {
                                showToast("解锁失败，请输入账号密码验证", Toast.LENGTH_LONG);
                                gotoLoginPage(AccountLoginFragment.class);
                            }

                        }
                        // The tip and shake still run when the limit is reached, so the screen
                        // shows 0 remaining while the page switch is pending.
                        mGestureContentView.clearDrawlineState(1500);
                        mTextTip.setVisibility(View.VISIBLE);

                        mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误,您还有" + count
                                + "次机会</font>"));

                        // 左右移动动画
                        Animation shakeAnimation = AnimationUtils.loadAnimation(mActivity,
                                R.anim.shake);
                        mTextTip.startAnimation(shakeAnimation);

                    }
                });

        // Attaches the gesture grid to the container from the layout.
        mGestureContentView.setParentView(mGestureContainer);

        initMore();

        return rootView;
    }

    /**
     * Same popup pattern as the fingerprint screen, with the fingerprint row shown only when the
     * "fingerprint_switch" preference is on. Here no stored data is checked before showing that
     * row.
     */
    private void initMore() {
        mTextMore.setOnClickListener(v -> {
            popupMore.showAtLocation(mTextMore, Gravity.BOTTOM, 0, 0);
        });
        View view = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_options, null);
        view.findViewById(R.id.tv_options_cancel).setOnClickListener(v -> popupMore.dismiss());

        mTvMoreOptionsFingerprint = (TextView) view.findViewById(R.id.tv_options_0);
        boolean isFingerprintOpen = mSharedPreferences.getBoolean("fingerprint_switch", false);
        mTvMoreOptionsFingerprint.setText(R.string.fingerprint_pwd_login);
        mTvMoreOptionsFingerprint.setOnClickListener(v -> {
            popupMore.dismiss();
            gotoLoginPage(FingerprintLoginFragment.class);
        });
        mTvMoreOptionsAccount = (TextView) view.findViewById(R.id.tv_options_1);
        if (!isFingerprintOpen) {
            mTvMoreOptionsFingerprint.setVisibility(View.GONE);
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
     * A missing record or a count of 0 or less means no attempts remain, so account login is
     * requested and pwd and count keep their defaults, null and 0.
     */
    private void obtainExtraData() {
        Gesture gesture = DBManager.getInstance().findGesture(name);
        if (gesture == null || gesture.getCount() <= 0) {
            gotoLoginPage(AccountLoginFragment.class);
            return;
        }
        pwd = gesture.getPwd();
        count = gesture.getCount();
    }

    /**
     * Posts the page switch to the host activity. When CommonUtils.mUserInfo is set, the gesture
     * counter is first reset to 5, and this also happens on the path that ran out of attempts.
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
            // guide_str becomes "new" on both paths, so GuideActivity opens only on a success
            // while the key is still empty; otherwise MainActivity opens.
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
     * Affects checks that complete after this call, since checkedSuccess and checkedFail read the
     * field when they run.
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

            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {

            NTLog.e(TAG, e.getLocalizedMessage());

        }

        return verName;//版本名

    }

    @Override
    public void onUplogResult(boolean success, String message) {

    }
}
