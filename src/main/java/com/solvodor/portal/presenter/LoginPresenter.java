/*
 * Runs the login screen's network flows: an app version check that can lead into a web resource
 * update, requests for two kinds of verification code, password or code login, token-based auto
 * login, and starting an APK download. Retrofit calls run on the io scheduler. A
 * PretreatmentFunction map step parses the decrypted response and writes static switches and flags
 * in CommonUtils. ApiObserver callbacks on the main thread then report to the view through
 * refreshDialog and onResult, using operation code 43 for the version and resource flow, 1 for
 * codes and 0 for login. checkVersion hands over to checkResource when there is no app update, and
 * the checkVersioning field, shared with cancelCheckResource, decides whether that hand-over still
 * happens. Every public method logs and returns at once when mActivity or mView is null.
 */
package com.solvodor.portal.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.solvodor.common.core.CommonRequest;
import com.solvodor.common.core.service.DownloadUpdateService2;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.LoginUserInfo;
import com.solvodor.common.network.NetworkUtils;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.AutoLoginAndRetryFunction;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.Constants;
import com.solvodor.common.utils.NTCallback;
import com.solvodor.common.utils.NTHttpCallback;
import com.solvodor.esafejni.SafeUtil;
import com.solvodor.portal.view.iview.ILoginView;
import com.solvodor.portal.view.ui.login.PhoneVerifyActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.update.ResourceDownloadManager;
import org.apache.cordova.update.ResourceUpdateCallback;
import org.apache.cordova.update.ResourceUpdateManager;
import org.apache.cordova.update.entity.UpdateInfo;
import org.json.JSONObject;

/**
 * Presenter bound to an ILoginView through BasePresenter, which supplies mActivity and mView.
 * Callbacks recheck mView for null before each use, so a response that arrives after it is cleared
 * does nothing to the view.
 */
public class LoginPresenter extends BasePresenter<ILoginView> {
    private final static String TAG = LoginPresenter.class.getSimpleName();
    /**
     * True from the start of checkVersion until the version and resource flow reports a result or
     * cancelCheckResource clears it. checkVersion's onNext reads it before calling checkResource.
     */
    private boolean checkVersioning = false;

    /**
     * Posts platform, package name and version name to the version endpoint. The map step turns
     * the reply into an int update level in result.bean and applies the server's feature switches.
     * onNext then either shows the update dialog or goes on to checkResource.
     */
    public void checkVersion() {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        checkVersioning = true;
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("platform", "Android");
            params.put("bundleid", mActivity.getPackageName());
            // getPackageInfo can throw NameNotFoundException. The outer catch reports that as a
            // failed result 43 with the exception message.
            params.put("appversion",
                    mActivity.getPackageManager().getPackageInfo(mActivity.getApplicationContext().getPackageName(), 0).versionName);
            // The signature is computed with the map as it stands, holding the three entries above
            // under the "app003" code, so it has to be put last.
            params.put("saltordersign", CommonUtils.saltordersign("app003", params));
            mView.refreshDialog(true);
            RetrofitApi request = RetrofitUtils.getInstance(mActivity.getApplicationContext(), true).getRetrofit().create(RetrofitApi.class);
            // The request and the map step both run on io. Only this chain has a retryWhen step
            // with AutoLoginAndRetryFunction. Delivery to the observer is switched to the main
            // thread afterwards.
            request.checkVersion(CommonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new PretreatmentFunction<Object>() {
                    @Override
                    public Result<Object> onOther(Result<Object> result, String uncryptStr) throws Exception {
                        // getJSONObject throws when "data" is missing, and so does getInt below
                        // when "hasUpdate" is missing. Either ends the stream with an error
                        // instead of a result.
                        JSONObject data = new JSONObject(uncryptStr).getJSONObject("data");
                        int updateLevel = data.getInt("hasUpdate");
                        if (updateLevel != 0) {
                            if (data.has("app_apk_id")) {
                                result.respStr = data.getString("app_apk_id");
                                // Defaults to 0 when is_auto_update is absent. For example,
                                // hasUpdate 1 with is_auto_update 1 gives level 2 and clears the
                                // token below, while hasUpdate 1 alone stays at level 1.
                                int updateFlag = 0;
                                if (data.has("is_auto_update")) {
                                    updateFlag = data.getInt("is_auto_update");
                                }
                                // The combined value is passed on in result.bean and reaches
                                // showUpdateDialog as the update level. When hasUpdate is non-zero
                                // but app_apk_id is absent, updateLevel stays as hasUpdate and respStr is
                                // not set.
                                updateLevel = updateLevel + updateFlag;

                                //如果彻底强制更新，就要保证用户重新登录
                                if (updateLevel == 2) {
                                    // Writes an empty MFPToken to the same preferences file that
                                    // autoLogin reads. The next autoLogin then stops early with
                                    // its re-enter message instead of sending a request.
                                    SharedPreferences sp = mActivity.getApplicationContext().getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("MFPToken", "");
                                    editor.apply();
                                }
                            }
                        }
                        // Each switch key that is present sets its static flag in
                        // CommonUtils.switch_HU_WANG to true only when the value is exactly "1". A
                        // key that is absent leaves the earlier value in place, so flags keep
                        // their state across checks.
                        if (data.has("safeNetFuncSwitchMap")) {
                            JSONObject safeNetFuncSwitchMap = data.getJSONObject("safeNetFuncSwitchMap");
                            //头像生成
                            if (safeNetFuncSwitchMap.has("uploadphotomodel")) {
                                String uploadphotomodel = safeNetFuncSwitchMap.getString("uploadphotomodel");
                                CommonUtils.switch_HU_WANG.HU_WANG_changeAvatar = uploadphotomodel.equals("1");
                            }

                            //背景图换肤
                            if (safeNetFuncSwitchMap.has("uploadbgmodel")) {
                                String uploadbgmodel = safeNetFuncSwitchMap.getString("uploadbgmodel");
                                CommonUtils.switch_HU_WANG.HU_WANG_changeABg = uploadbgmodel.equals("1");
                            }
                            //意见反馈
                            if (safeNetFuncSwitchMap.has("feedbackmodel")) {
                                String feedbackmodel = safeNetFuncSwitchMap.getString("feedbackmodel");
                                CommonUtils.switch_HU_WANG.HU_WANG_feedback = feedbackmodel.equals("1");
                            }
                            //注册
                            if (safeNetFuncSwitchMap.has("registmodel")) {
                                String registmodel = safeNetFuncSwitchMap.getString("registmodel");
                                CommonUtils.switch_HU_WANG.HU_WANG_Regist = registmodel.equals("1");
                            }
                            //密码重置
                            if (safeNetFuncSwitchMap.has("passwdfetchmodel")) {
                                String passwdfetchmodel = safeNetFuncSwitchMap.getString("passwdfetchmodel");
                                CommonUtils.switch_HU_WANG.HU_WANG_PwdReset = passwdfetchmodel.equals("1");
                            }
                            //内部社区
                            if (safeNetFuncSwitchMap.has("forummodel")) {
                                String forummodel = safeNetFuncSwitchMap.getString("forummodel");
                                CommonUtils.switch_HU_WANG.HU_WANG_Community = forummodel.equals("1");
                            }
                            //小程序
                            if (safeNetFuncSwitchMap.has("programmodel")) {
                                String programmodel = safeNetFuncSwitchMap.getString("programmodel");
                                CommonUtils.switch_HU_WANG.HU_WANG_Miniporgram = programmodel.equals("1");
                            }

                            //地址簿维护
                            if (safeNetFuncSwitchMap.has("addressmodel")) {
                                String addressmodel = safeNetFuncSwitchMap.getString("addressmodel");
                                CommonUtils.switch_HU_WANG.HU_WANG_Addresses = addressmodel.equals("1");
                            }


                            //头像生成
                            if (safeNetFuncSwitchMap.has("uploadphotomodel_msg")) {
                                String uploadphotomodel_msg = safeNetFuncSwitchMap.getString("uploadphotomodel_msg");
                                CommonUtils.switch_HU_WANG.HW_changeAvatarMsg = uploadphotomodel_msg;
                            }

                            //背景图换肤
                            if (safeNetFuncSwitchMap.has("uploadbgmodel_msg")) {
                                String uploadbgmodel_msg = safeNetFuncSwitchMap.getString("uploadbgmodel_msg");
                                CommonUtils.switch_HU_WANG.HW_changeABgMsg = uploadbgmodel_msg;
                            }
                            //意见反馈
                            if (safeNetFuncSwitchMap.has("feedbackmodel_msg")) {
                                String feedbackmodel_msg = safeNetFuncSwitchMap.getString("feedbackmodel_msg");
                                CommonUtils.switch_HU_WANG.HW_feedbackMsg = feedbackmodel_msg;
                            }
                            //注册
                            if (safeNetFuncSwitchMap.has("registmodel_msg")) {
                                String registmodel_msg = safeNetFuncSwitchMap.getString("registmodel_msg");
                                CommonUtils.switch_HU_WANG.HW_RegistMsg = registmodel_msg;
                            }
                            //密码重置
                            if (safeNetFuncSwitchMap.has("passwdfetchmodel_msg")) {
                                String passwdfetchmodel_msg = safeNetFuncSwitchMap.getString("passwdfetchmodel_msg");
                                CommonUtils.switch_HU_WANG.HW_PwdResetMsg = passwdfetchmodel_msg;
                            }
                            //内部社区
                            if (safeNetFuncSwitchMap.has("forummodel_msg")) {
                                String forummodel_msg = safeNetFuncSwitchMap.getString("forummodel_msg");
                                CommonUtils.switch_HU_WANG.HW_CommunityMsg = forummodel_msg;
                            }
                            //小程序
                            if (safeNetFuncSwitchMap.has("programmodel_msg")) {
                                String programmodel_msg = safeNetFuncSwitchMap.getString("programmodel_msg");
                                CommonUtils.switch_HU_WANG.HW_MiniporgramMsg = programmodel_msg;
                            }

                            //地址簿维护
                            if (safeNetFuncSwitchMap.has("addressmodel_msg")) {
                                String addressmodel_msg = safeNetFuncSwitchMap.getString("addressmodel_msg");
                                CommonUtils.switch_HU_WANG.HW_AddressesMsg = addressmodel_msg;
                            }
                        }
                        // Autoboxed to Integer. This is the value that reaches onNext, and it is 0
                        // when hasUpdate was 0.
                        result.bean = updateLevel;
                        return super.onOther(result, uncryptStr);
                    }
                })
                .retryWhen(new AutoLoginAndRetryFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onNext(Result<Object> result) {
                        // The dialog is hidden even when checkResource follows. checkResource does
                        // not show it again, but its finishing callbacks still call
                        // refreshDialog(false).
                        if (mView != null) mView.refreshDialog(false);
                        // The cast relies on the map step always storing an int in result.bean.
                        // Level 0 moves on to the resource check, and any other level shows the
                        // update dialog. If the flow was cancelled while the version request was
                        // running, a 0 result ends the flow here.
                        if ((int) result.bean == 0) {
                            if (checkVersioning) checkResource();
                        } else {
                            //有版本更新
                            if (mView != null) mView.showUpdateDialog(result.respStr, (int) result.bean);
                        }
                    }

                    // Reported as a failed result 43 with the server's message. checkVersioning is
                    // reset only inside the null check, so it stays true when the view is already
                    // gone.
                    @Override
                    public void onLogin(String errorMsg) {
                        if (mView != null) {
                            mView.refreshDialog(false);
                            mView.onResult(43, false, 0, errorMsg);
                            checkVersioning = false;
                        }
                    }

                    // Same reporting as onLogin, except that the message comes from the
                    // ApiException.
                    @Override
                    public void onError(ApiException e) {
                        if (mView != null) {
                            mView.refreshDialog(false);
                            mView.onResult(43, false, 0, e.getMessage());
                            checkVersioning = false;
                        }
                    }
                });
        } catch (Exception e) {
            // Covers failures while the request is being built, mainly getPackageInfo. Errors
            // after subscription go to the observer instead.
            NTLog.e(TAG, e.getMessage(), e);
            if (mView != null) {
                mView.refreshDialog(false);
                mView.onResult(43, false, 0, e.getMessage());
                checkVersioning = false;
            }
        }
    }

    /**
     * Creates a ResourceUpdateManager and registers it with the ResourceDownloadManager singleton
     * under the package name. It then starts a check whose callbacks either download the update or
     * finish at once. Each finishing path (no update, download complete, failure) unregisters the
     * manager, hides the dialog, reports result 43 and clears checkVersioning.
     */
    public void checkResource() {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        try {
            ResourceUpdateManager updateManager = new ResourceUpdateManager();
            // Registration comes before the check, so the finishing callbacks can remove the
            // manager by package name and cancelCheckResource can remove it even while the check
            // is still running.
            ResourceDownloadManager.getInstance().addResourceUpdateManager(mActivity.getPackageName(), updateManager);
            updateManager.check(mActivity, mActivity.getPackageName(), new ResourceUpdateCallback() {
                // Progress messages are ignored, and nothing is shown for them.
                @Override
                public void onMessage(String message) {
                }

                // Reports failure with the updater's message. When the view or activity is gone,
                // it only logs and leaves the manager registered.
                @Override
                public void onFailure(String message) {
                    if (mActivity != null && mView != null) {
                        ResourceDownloadManager.getInstance().removeResourceUpdateManager(mActivity.getPackageName());
                        mView.refreshDialog(false);
                        mView.onResult(43, false, 0, message);
                        checkVersioning = false;
                    } else {
                        NTLog.e(TAG, "mActivity or mView is null object");
                    }

                }

                @Override
                public void onDownloadProgress(long total, long current, int currentFile, int currentFileIndex, int totalFiles) {
                    if (mActivity != null && mView != null) {
                        // Each file gets an equal integer share of 100, and the current file adds
                        // its completed fraction of that share, with currentFileIndex counted from
                        // 1. For example, with 3 files, pre is 33, and file 2 half done gives 33 +
                        // 16 = 49. Because of the integer division the value can end below 100,
                        // and totalFiles of 0 throws ArithmeticException.
                        int pre = 100 / totalFiles;
                        int needed = pre * (currentFileIndex - 1);
                        needed += (int) (pre * ((float) current / total));
                        mView.onDownloadProgress(needed);
                    } else {
                        NTLog.e(TAG, "mActivity or mView is null object");
                    }
                }

                // The total count is not used here. Success is reported with an empty message.
                @Override
                public void onDownloadComplete(int total) {
                    if (mActivity != null && mView != null) {
                        ResourceDownloadManager.getInstance().removeResourceUpdateManager(mActivity.getPackageName());
                        mView.refreshDialog(false);
                        mView.onResult(43, true, 0, "");
                        checkVersioning = false;
                    } else {
                        NTLog.e(TAG, "mActivity or mView is null object");
                    }
                }

                @Override
                public void onCheckComplete(UpdateInfo updateInfo) {
                    // When there is an update, download() continues the flow through
                    // onDownloadProgress and then onDownloadComplete or onFailure. Otherwise the
                    // flow ends here as a success.
                    if (mActivity != null && mView != null) {
                        if (updateInfo.isHasUpdate()) {
                            updateManager.download(updateInfo);
                        } else {
                            ResourceDownloadManager.getInstance().removeResourceUpdateManager(mActivity.getPackageName());
                            mView.refreshDialog(false);
                            mView.onResult(43, true, 0, "");
                            checkVersioning = false;
                        }
                    } else {
                        NTLog.e(TAG, "mActivity or mView is null object");
                    }
                }
            });
        } catch (Exception e) {
            // Unlike the other failure paths, this one sends an empty message to the view and
            // keeps the exception text only in the log.
            NTLog.e(TAG, e.getMessage(), e);
            if (mView != null) {
                mView.refreshDialog(false);
                mView.onResult(43, false, 0, "");
                checkVersioning = false;
            }
        }
    }

    /**
     * Clears the flag that checkVersion's onNext reads and unregisters every resource manager in
     * the singleton, not only this package's.
     */
    public void cancelCheckResource() {
        checkVersioning = false;
        ResourceDownloadManager.getInstance().removeAllResourceUpdateManager();
    }

    /**
     * Requests an SMS code for phoneNumber and reports the outcome as result 1. Success means
     * data.result equals 1, and a "msg" field, when present, is shown as a toast on success and on
     * failure alike.
     */
    public void getSmsCode(String phoneNumber) {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }

        mView.refreshDialog(true);
        CommonRequest.getSmsCode(mActivity, phoneNumber, new NTHttpCallback() {
            @Override
            public void onLogin(String errorMsg) {
                // A login-required response counts as a plain failure: onResult gets an empty
                // message and the toast gets errorMsg.
                if (mView != null) {
                    mView.refreshDialog(false);
                    mView.onResult(1, false, 0, "");
                    mView.showToast(errorMsg, 1);
                }
            }

            @Override
            public void onSuccess(String data) {
                NTLog.e(TAG, data);
                try {
                    JSONObject dataJson = new JSONObject(data).getJSONObject("data");
                    // getInt also accepts a numeric string such as "1". A missing field throws and
                    // lands in the catch below.
                    if (dataJson.getInt("result") == 1) {
                        if (mView != null) {
                            mView.refreshDialog(false);
                            mView.onResult(1, true, 0, "");
                            if (dataJson.has("msg")) {
                                mView.showToast(dataJson.getString("msg"), 1);
                            }
                        }
                    } else {
                        if (mView != null) {
                            mView.refreshDialog(false);
                            mView.onResult(1, false, 0, "");
                            if (dataJson.has("msg")) {
                                mView.showToast(dataJson.getString("msg"), 1);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse failures send the exception message to onResult and show a fixed
                    // fallback toast.
                    NTLog.e(TAG, e.getMessage(), e);
                    if (mView != null) {
                        mView.refreshDialog(false);
                        mView.onResult(1, false, 0, e.getMessage());
                        mView.showToast("获取验证码失败", 1);
                    }
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                if (mView != null) {
                    mView.refreshDialog(false);
                    mView.onResult(1, false, 0, "");
                    mView.showToast(errorMsg, 1);
                }
            }
        });
    }

    /**
     * Same flow as getSmsCode through a different CommonRequest call with the extra argument "2".
     * Here success is decided by the string field "state" being "1", and the toast text comes from
     * "message" instead of "msg".
     */
    public void getWXCode(String phoneNumber) {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }

        mView.refreshDialog(true);
        CommonRequest.getWXCode(mActivity, phoneNumber, "2", new NTHttpCallback() {
            @Override
            public void onLogin(String errorMsg) {
                if (mView != null) {
                    mView.refreshDialog(false);
                    mView.onResult(1, false, 0, "");
                    mView.showToast(errorMsg, 1);
                }
            }

            @Override
            public void onSuccess(String data) {
                NTLog.e(TAG, data);
                try {
                    JSONObject dataJson = new JSONObject(data).getJSONObject("data");
                    // A missing "state" makes getString throw, which is then handled by the catch
                    // below like any other parse error.
                    if ("1".equals(dataJson.getString("state"))) {
                        if (mView != null) {
                            mView.refreshDialog(false);
                            mView.onResult(1, true, 0, "");
                            if (dataJson.has("message")) {
                                mView.showToast(dataJson.getString("message"), 1);
                            }
                        }
                    } else {
                        if (mView != null) {
                            mView.refreshDialog(false);
                            mView.onResult(1, false, 0, "");
                            if (dataJson.has("message")) {
                                mView.showToast(dataJson.getString("message"), 1);
                            }
                        }
                    }
                } catch (Exception e) {
                    NTLog.e(TAG, e.getMessage(), e);
                    if (mView != null) {
                        mView.refreshDialog(false);
                        mView.onResult(1, false, 0, e.getMessage());
                        mView.showToast("获取验证码失败", 1);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mView != null) {
                    mView.refreshDialog(false);
                    mView.onResult(1, false, 0, "");
                    mView.showToast(errorMsg, 1);
                }
            }
        });
    }

    boolean flag444 = false;

    /**
     * With isPsw, the password and the prefixed account are each RSA-encrypted with SafeUtil and
     * Base64-encoded before sending. Otherwise the account is sent as a "phone:" user id along
     * with the code. The reply goes through CommonUtils.loginBack, and the view gets result 0; a
     * 444 error opens PhoneVerifyActivity instead.
     */
    public void login(String account, String password, boolean isPsw) {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        // Keeps the account as typed, before the replacement and encryption below reassign
        // account. It is sent as the "OA" extra when a 444 error opens PhoneVerifyActivity.
        final String finalAccount = account;
        Map<String, Object> params = new HashMap<>();
        if (isPsw) {
            SafeUtil safeUtil = new SafeUtil();
            safeUtil.verify(mActivity.getApplicationContext());
            byte[] pwd = safeUtil.rsaEncryptByPublicKey(password.getBytes());
            // A null or empty cipher stops the login before any request is sent. Only a toast is
            // shown, since the dialog has not been opened yet.
            if (pwd != null && pwd.length > 0) {
                password = Base64.encodeToString(pwd, 0);
            } else {
                NTLog.e(TAG, "密码加密失败");
                mView.showToast("系统错误，请重试", 1);
                return;
            }
            //不允许输入含有account:的账号,防止恶意伪造请求
            account = account.replace("account:", "error_account!");
            // Example: input "admin" is encrypted as "account:admin", while input "account:x"
            // first becomes "error_account!x". The prefix is therefore only present once, where
            // this code adds it.
            pwd = safeUtil.rsaEncryptByPublicKey(("account:" + account).getBytes());
            if (pwd != null && pwd.length > 0) {
                account = Base64.encodeToString(pwd, 0);
            } else {
                NTLog.e(TAG, "账号加密失败");
                mView.showToast("系统错误，请重试", 1);
                return;
            }
            // Set before the request is sent, so it keeps 1 for password login or 2 for code login
            // even if the login then fails.
            CommonUtils.isAccountLogin = 1;
            params.put("userid", account);
            // Base64 flag 0 is DEFAULT, which inserts line breaks, so they are stripped from the
            // password before sending.
            params.put("entry_pwd", password.replace("\n", ""));
        } else {
            //不允许输入含有phone:的账号,防止恶意伪造请求
            account = account.replace("phone:", "error_account!");
            // Example: input "phone:123" becomes "error_account!123", which is sent as
            // "phone:error_account!123".
            params.put("userid", "phone:" + account);
            params.put("msg_verify_code", password);
            CommonUtils.isAccountLogin = 2;
        }
        params.put("autologin", "1");
        // Only the key names are logged here, not their values.
        NTLog.i("Login==>", params.keySet().toString());
        // Signed under "login" after "autologin" is added, so the signature is computed with every
        // field already in the map.
        params.put("saltordersign", CommonUtils.saltordersign("login", params));
        NTLog.i("saltordersign==>", (String) params.get("saltordersign"));
        // Shown only after both encryptions have succeeded, so the early returns above never leave
        // it open.
        mView.refreshDialog(true);
        RetrofitApi loginRequest = RetrofitUtils.getInstance(mActivity.getApplicationContext(), true).getRetrofit().create(RetrofitApi.class);
        // There is no retryWhen step here, unlike checkVersion, so a login-required response goes
        // straight to onLogin.
        loginRequest.login(CommonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new PretreatmentFunction<LoginUserInfo>() {
                    @Override
                    public Result<LoginUserInfo> onOther(Result<LoginUserInfo> result, String uncryptStr) throws Exception {
                        NTLog.i("LoginPresenter", uncryptStr);
                        // isZH is read from the server's bean before loginBack replaces it. A null
                        // bean or iszh value throws and ends the stream with an error, before the
                        // null check on result is reached.
                        NTLog.i("LoginPresenter==>", result.bean.getIszh());
                        CommonUtils.isZH = result.bean.getIszh().equals("1");

                        if (result != null) {
                            // The bean is replaced by whatever loginBack returns for the "login"
                            // source. autoLogin passes "auto_login" instead.
                            result.bean = CommonUtils.loginBack(result, "login");
                        }
                        return super.onOther(result, uncryptStr);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<LoginUserInfo>() {
                    @Override
                    public void onLogin(String errorMsg) {
                        if (mView != null) {
                            mView.refreshDialog(false);
                            mView.onResult(0, false, 0, errorMsg);
                            mView.showToast(errorMsg, 1);
                        }
                    }

                    // Success is reported with code 0 and an empty message. Unlike autoLogin, the
                    // server code and respStr are not passed on.
                    @Override
                    public void onNext(Result<LoginUserInfo> result) {
                        if (mView != null) {
                            mView.refreshDialog(false);
                            mView.onResult(0, true, 0, "");
                        }
                    }

                    // A usable errorMsg, meaning neither null nor the text "null", is decrypted
                    // unless errorCode is 489, then either opens phone verification for 444 or is
                    // reported and shown as a toast. Otherwise the view is told to jumpLogin.
                    @Override
                    public void onError(ApiException e) {
                        if (mView != null) {
                            mView.refreshDialog(false);

                            if (e != null && e.errorMsg != null && !e.errorMsg.equals("null")) {

                                try {
                                    if (e.errorCode != 489) {
                                        SafeUtil safeUtil = new SafeUtil();
                                        safeUtil.verify(mActivity.getApplicationContext());
                                        // The message is Base64 text of an RSA block. It is
                                        // decoded, decrypted with the public key and turned into a
                                        // String with the platform default charset.
                                        final byte[] msgByte = safeUtil.rsaDecryptByPublicKey(Base64.decode(e.errorMsg, 0));
                                        e.errorMsg = new String(msgByte);
                                    }

                                    // For 444 the decrypted text is the phone number to verify.
                                    // The activity starts and no onResult is sent.
                                    if (e.errorCode == 444) {
                                        Intent intent = new Intent(mActivity, PhoneVerifyActivity.class);
                                        intent.putExtra("phoneNumber", e.errorMsg);
                                        intent.putExtra("OA", finalAccount);
                                        mActivity.startActivity(intent);
                                        return;
                                    }
                                    mView.onResult(0, false, 0, e.errorMsg);
                                    mView.showToast(e.errorMsg, 1);
                                } catch (Exception ex) {
                                    // A decode or decrypt failure is only logged. The dialog is
                                    // already hidden, but the view gets no onResult for this
                                    // attempt.
                                    NTLog.i("LoginPresenter", ex.getMessage());
                                }

                            } else {
                                mView.jumpLogin();
                            }


                        }
                    }
                });
    }

    /**
     * Requires a non-empty MFPToken in the shared preferences file, and checkVersion clears it on
     * a level 2 update. The token is only checked here and is not added to the request parameters.
     */
    public void autoLogin() {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        String token = mActivity.getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE).getString("MFPToken", "");
        if (TextUtils.isEmpty(token)) {
            NTLog.i("autologin", "SHIT!!!");
            // Ends without a request or a dialog, and reports the re-enter message as a failed
            // result 0.
            mView.onResult(0, false, 0, "自动登录失败，请重新输入账号和密码");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("autologin", "1");
        // The single "autologin" entry is signed under the "autoLogin" code.
        params.put("saltordersign", CommonUtils.saltordersign("autoLogin", params));
        mView.refreshDialog(true);
        // The Retrofit instance is taken with CommonUtils.mContext here, not with mActivity's
        // application context as in the other calls.
        RetrofitApi autoLoginRequest = RetrofitUtils.getInstance(CommonUtils.mContext, true).getRetrofit().create(RetrofitApi.class);
        autoLoginRequest.autoLogin(CommonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new PretreatmentFunction<LoginUserInfo>() {
                    @Override
                    public Result<LoginUserInfo> onOther(Result<LoginUserInfo> result, String uncryptStr) throws Exception {
                        NTLog.i("LoginPresenter", uncryptStr);
                        NTLog.i("LoginPresenter==>", result.bean.getIszh());
                        CommonUtils.isZH = result.bean.getIszh().equals("1");

                        if (result != null) {
                            result.bean = CommonUtils.loginBack(result, "auto_login");
                        }
                        return super.onOther(result, uncryptStr);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<LoginUserInfo>() {
                    @Override
                    public void onLogin(String errorMsg) {
                        if (mView != null) {
                            mView.refreshDialog(false);
                            mView.onResult(0, false, 0, errorMsg);
                            mView.showToast(errorMsg, 1);
                        }
                    }

                    @Override
                    public void onNext(Result<LoginUserInfo> result) {
                        if (mView != null) {
                            mView.refreshDialog(false);
                            // Unlike login, the server's code and respStr reach the view, with
                            // respStr turned into "" when it is null.
                            mView.onResult(0, true, result.code, result.respStr != null ? result.respStr : "");
                        }

                    }

                    @Override
                    public void onError(ApiException e) {
                        if (mView != null) {
                            // A SafeUtil is created and verified for every error, though only the
                            // 444 branch uses it.
                            SafeUtil safeUtil = new SafeUtil();
                            safeUtil.verify(mActivity.getApplicationContext());
                            // Code 444 needs phone verification, as it does in login. A null
                            // errorMsg or failed decryption is reported as a failure, and the
                            // "autologin" extra marks the source.
                            if (e.errorCode == 444) {
                                mView.refreshDialog(false);
                                Intent intent = new Intent(mActivity, PhoneVerifyActivity.class);
                                byte[] pwd = e.errorMsg != null ? safeUtil.rsaDecryptByPublicKey(Base64.decode(e.errorMsg, 0)) : null;
                                if (pwd == null) {
                                    mView.onResult(0, false, e.errorCode, e.errorMsg);
                                    return;
                                }
                                // The decrypted text becomes the phoneNumber extra. Unlike login,
                                // no "OA" extra is added, and the "autologin" extra is set
                                // instead.
                                String password = new String(pwd);
                                intent.putExtra("phoneNumber", password);
                                intent.putExtra("autologin", "autologin");
                                mActivity.startActivity(intent);
                                return;
                            } else if ("autoLogin".equals(e.txCode)) {
                                // This branch reports the error without a toast. The final branch
                                // reports the same values and also shows errorMsg as a toast.
                                mView.refreshDialog(false);
                                mView.onResult(0, false, e.errorCode, e.errorMsg);
                            } else {
                                mView.refreshDialog(false);
                                mView.onResult(0, false, e.errorCode, e.errorMsg);
                                mView.showToast(e.errorMsg, 1);
                            }
                        }

                    }
                });
    }

    /**
     * Starts DownloadUpdateService2 with app_apk_id. When getNetWorkState returns 0, the start
     * waits for CommonUtils.notWifiDownloadHint to call complete, and failure only shows a cancel
     * toast.
     */
    public void downloadApk(String app_apk_id) {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        if (NetworkUtils.getNetWorkState(mActivity) == 0) {//检查当前网络无法使用wifi
            CommonUtils.notWifiDownloadHint(mActivity, new NTCallback() {
                @Override
                public void complete() {
                    // This intent matches the one in the direct branch below, so both need the
                    // same extras if either one changes.
                    Intent mIntent = new Intent(mActivity, DownloadUpdateService2.class);
                    mIntent.putExtra("app_apk_id", app_apk_id);
                    mActivity.startService(mIntent);
                }

                @Override
                public void failure(String errMsg) {
                    if (mView != null) mView.showToast("取消下载", 1);
                }

            });
        } else {
            Intent mIntent = new Intent(mActivity, DownloadUpdateService2.class);
            mIntent.putExtra("app_apk_id", app_apk_id);
            mActivity.startService(mIntent);
        }
    }

}
