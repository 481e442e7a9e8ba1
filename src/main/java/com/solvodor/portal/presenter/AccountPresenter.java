/*
 * Handles account operations for an IAccountView: changing a password, setting a registration
 * password, two password resets, account and registration checks, and requests for SMS and picture
 * codes. It uses the mView and mActivity inherited from BasePresenter. Most request methods follow
 * the same path: guard against a missing view or activity, RSA-encrypt each sensitive field
 * through a freshly verified SafeUtil, Base64-encode it into a map, add a saltordersign computed
 * from that map, show the dialog, and send the map through a Retrofit RxJava chain. That chain
 * parses the response on an IO thread, retries through AutoLoginAndRetryFunction and reports to an
 * ApiObserver on the main thread, which hides the dialog and calls onResult or showToast. The
 * code-request methods use CommonRequest with an NTHttpCallback instead, while the account and
 * registration checks overwrite the shared CommonUtils.mUserInfo.
 */
package com.solvodor.portal.presenter;

import android.util.Base64;
import android.widget.Toast;

import com.solvodor.common.core.CommonRequest;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.LoginUserInfo;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.AutoLoginAndRetryFunction;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.NTHttpCallback;
import com.solvodor.esafejni.SafeUtil;
import com.solvodor.portal.R;
import com.solvodor.portal.view.iview.IAccountView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Retrofit;

/**
 * @description 用户账户相关Presenter
 */
public class AccountPresenter extends BasePresenter<IAccountView> {

    /**
     * Log tag; getSimpleName yields the unqualified class name, so log lines are tagged
     * AccountPresenter.
     */
    private static final String TAG = AccountPresenter.class.getSimpleName();

    /**
     * 方法描述：修改密码
     */
    public void amendPwd(String passwd, String newpwd) {
        // Both fields are needed below: the view for toasts and the dialog, and the activity for
        // the application context that SafeUtil and Retrofit take. With either missing, the call
        // ends silently and nothing is shown.
        if (mView == null || mActivity == null) {
            return;
        }
        // A password change needs an existing session. Without the cached user and device info,
        // the view is sent to login and no request is built.
        if (CommonUtils.mUserInfo == null || CommonUtils.mDeviceInfo == null) {
            mView.jumpLogin();
            return;
        }

        // Any exception thrown while the request is built and subscribed ends up in the catch at
        // the bottom. A null argument failing on getBytes is one example. The catch hides the
        // dialog and shows the generic operation error.
        try {
            Map<String, Object> param = new HashMap<>();

            // 密码加密传输
            SafeUtil safeUtil = new SafeUtil();
            // verify runs with the application context before the first rsaEncryptByPublicKey.
            // Every method here that encrypts repeats this on its own new SafeUtil.
            safeUtil.verify(mActivity.getApplicationContext());
            // getBytes uses the platform default charset, which on Android is UTF-8, so the
            // ciphertext covers the UTF-8 bytes of the text.
            byte[] encrypt = safeUtil.rsaEncryptByPublicKey(passwd.getBytes());
            // A null or zero-length result counts as an encryption failure: the error is logged, a
            // generic retry toast is shown and nothing is sent. The dialog is not yet shown at
            // this point, so there is nothing to hide.
            if (null != encrypt && encrypt.length > 0) {
                // Base64.DEFAULT wraps its output into 76-character lines and ends it with a
                // newline, and removing every \n gives one unbroken string. For example, a
                // 128-byte ciphertext becomes 172 characters in lines of 76, 76 and 20, and the
                // replace joins them back into 172.
                passwd = Base64.encodeToString(encrypt, Base64.DEFAULT).replace("\n", "");
            } else {
                NTLog.e(TAG, "密码加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            // 密码加密传输
            byte[] encrypt1 = safeUtil.rsaEncryptByPublicKey(newpwd.getBytes());
            if (null != encrypt1 && encrypt1.length > 0) {
                newpwd = Base64.encodeToString(encrypt1, Base64.DEFAULT).replace("\n", "");
            } else {
                NTLog.e(TAG, "密码加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            // Both values are now Base64 ciphertext. The map keys are passed on unchanged to
            // getRequestBody below.
            param.put("passwd", passwd);
            param.put("newpwd", newpwd);
            // saltordersign receives the map as filled so far, together with a code specific to
            // this endpoint. It must therefore come after every other put: a field added after
            // this line would not be in what it was given.
            param.put("saltordersign", CommonUtils.saltordersign("app007", param));
            // The dialog is shown only after every early return has been passed. The observer
            // callbacks and the catch below each hide it again.
            mView.refreshDialog(true);
            // getInstance is given the application context, not the activity, so the Retrofit
            // object holds no reference to this screen.
            Retrofit retrofit = RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit();
            // subscribeOn and the first observeOn both use the IO scheduler, so the network call
            // and the JSON parsing in onOther stay off the main thread. The switch to the main
            // thread happens only after retryWhen.
            retrofit.create(RetrofitApi.class).amendPwd(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        // onOther receives both the result object and the raw response text, and
                        // this override fills the bean from the text.
                        @Override
                        public Result<Object> onOther(Result<Object> result, String text) throws Exception {
                            // The raw text is parsed again and data.result must exist as an
                            // integer. Otherwise getInt throws, RxJava turns the stream into an
                            // error, and onNext is not called.
                            final JSONObject jsonObject = new JSONObject(text);
                            JSONObject data = jsonObject.getJSONObject("data");
                            // The int is boxed into result.bean, which onNext later unboxes with
                            // an (int) cast. For this endpoint, 1 means success.
                            result.bean = data.getInt("result");
                            // The filled result is handed to the base implementation, and whatever
                            // that returns is what flows downstream.
                            return super.onOther(result, text);
                        }
                    }).retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        // onNext runs on the main thread because of the observeOn before
                        // subscribe, so it can call the view directly.
                        @Override
                        public void onNext(Result<Object> result) {
                            NTLog.i(TAG, result.respStr);
                            // mView is checked again in every callback. The callback runs after
                            // this method has returned, so the guard at the top no longer covers
                            // it.
                            if (null != mView) {
                                mView.refreshDialog(false);
                            }

                            // The cast unboxes the Integer stored in onOther. Any value other than
                            // 1, for example 0, takes the failure branch with its fixed retry text
                            // and onResult(false).
                            if ((int) result.bean == 1) {
                                if (null != mView) {
                                    mView.showToast("修改成功", Toast.LENGTH_LONG);
                                    mView.onResult(true);
                                }
                            } else {
                                if (null != mView) {
                                    mView.showToast("修改失败，请重试", Toast.LENGTH_LONG);
                                    mView.onResult(false);
                                }
                            }
                        }

                        // onLogin means the request needs a fresh login: the dialog is hidden, the
                        // message is shown and the view is sent to its login screen.
                        @Override
                        public void onLogin(String msg) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.showToast(msg, Toast.LENGTH_LONG);
                                mView.jumpLogin();
                            }
                        }

                        // onError shows the ApiException's errorMsg but does not call onResult, so
                        // the view learns of the failure only through the toast.
                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                            }
                        }
                    });

        } catch (Exception e) {
            // refreshDialog(false) runs here even when the failure came before the dialog was
            // shown. mActivity was non-null at the top of the method, so getString has an activity
            // to read from.
            NTLog.e(TAG, e.getMessage(), e);
            if (null != mView) {
                mView.refreshDialog(false);
                mView.showToast(mActivity.getString(R.string.operation_error_hint), Toast.LENGTH_LONG);
            }

        }
    }

    /**
     * 用户注册设置密码接口
     *
     * @param oa       用户OA
     * @param phone    手机号码
     * @param veritymsg  短信验证码
     * @param passwd 登录密码
     */
    public void setPwd(String oa, String phone, String veritymsg, String passwd,String passwdTwo) {
        // Unlike amendPwd, setPwd does not check the cached session, so it can run before any
        // login.
        if (mView == null || mActivity == null) {
            return;
        }
        // Five fields are encrypted in turn: phone, SMS code, password, confirmation password and
        // OA. A failure on any one of them stops the call before anything is sent.
        try {
            Map<String, Object> param = new HashMap<>();

            // 字段加密传输
            SafeUtil safeUtil = new SafeUtil();
            // As in amendPwd, the SafeUtil must be verified before its first encryption call.
            safeUtil.verify(mActivity.getApplicationContext());
            // The single encrypt array is reassigned before each check, so every null-or-empty
            // test looks at the ciphertext just produced, never a stale one.
            byte[] encrypt = safeUtil.rsaEncryptByPublicKey(phone.getBytes());
            if (null != encrypt && encrypt.length > 0) {
                phone = Base64.encodeToString(encrypt, Base64.DEFAULT).replace("\n", "");
            } else {
                NTLog.e(TAG, "手机号码加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            // Each field is put into the map right after its own encryption succeeds, so an early
            // return simply discards a partly filled map.
            param.put("phone", phone);

            encrypt = safeUtil.rsaEncryptByPublicKey(veritymsg.getBytes());
            if (null != encrypt && encrypt.length > 0) {
                veritymsg = Base64.encodeToString(encrypt, Base64.DEFAULT).replace("\n", "");
            } else {
                NTLog.e(TAG, "短信验证码加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            param.put("veritymsg", veritymsg);

            encrypt = safeUtil.rsaEncryptByPublicKey(passwd.getBytes());
            if (null != encrypt && encrypt.length > 0) {
                passwd = Base64.encodeToString(encrypt, Base64.DEFAULT).replace("\n", "");
            } else {
                NTLog.e(TAG, "密码加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            param.put("passwd", passwd);

            // passwdTwo is encrypted and sent separately from passwd. This method does not compare
            // the two.
            encrypt = safeUtil.rsaEncryptByPublicKey(passwdTwo.getBytes());
            if (null != encrypt && encrypt.length > 0) {
                passwdTwo = Base64.encodeToString(encrypt, Base64.DEFAULT).replace("\n", "");
            } else {
                NTLog.e(TAG, "验证密码加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            param.put("passwdTwo", passwdTwo);

            encrypt = safeUtil.rsaEncryptByPublicKey(oa.getBytes());
            if (null != encrypt && encrypt.length > 0) {
                oa = Base64.encodeToString(encrypt, Base64.DEFAULT).replace("\n", "");
            } else {
                NTLog.e(TAG, "用户OA加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            // The OA value travels under the key alias, not oa.
            param.put("alias", oa);

            // This endpoint uses a different signature code from amendPwd. The signature is
            // computed over all five encrypted fields.
            param.put("saltordersign", CommonUtils.saltordersign("userupd", param));
            mView.refreshDialog(true);
            Retrofit retrofit = RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit();
            retrofit.create(RetrofitApi.class).setPassword(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        // Unlike amendPwd, this override fills both the bean and the response
                        // text.
                        @Override
                        public Result<Object> onOther(Result<Object> result, String text) throws Exception {
                            // data must carry both state and msg. A missing key makes getInt or
                            // getString throw, which ends the stream before onNext.
                            final JSONObject jsonObject = new JSONObject(text);
                            JSONObject data = jsonObject.getJSONObject("data");
                            result.bean = data.getInt("state");
                            // respStr is overwritten with the msg text, so the failure toast in
                            // onNext shows that text instead of the raw response.
                            result.respStr = data.getString("msg");
                            return super.onOther(result, text);
                        }
                    }).retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onNext(Result<Object> result) {
                            if (null != mView) {
                                mView.refreshDialog(false);
                            }
                            // Here state 0 means success, the reverse of amendPwd and the reset
                            // methods, where 1 means success. Any other state shows the msg taken
                            // in onOther.
                            if ((int) result.bean == 0) {
                                if (null != mView) {
                                    mView.showToast("注册完成", Toast.LENGTH_LONG);
                                    mView.onResult(true);
                                }
                            } else {
                                if (null != mView) {
                                    mView.showToast(result.respStr, Toast.LENGTH_LONG);
                                    mView.onResult(false);
                                }
                            }
                        }

                        // onLogin behaves as in amendPwd: it hides the dialog, shows the message
                        // and sends the view to login.
                        @Override
                        public void onLogin(String msg) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.showToast(msg, Toast.LENGTH_LONG);
                                mView.jumpLogin();
                            }
                        }

                        // A server-side error shows its message but leaves onResult uncalled, as
                        // in amendPwd.
                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                            }
                        }
                    });

        } catch (Exception e) {
            // This catch covers synchronous failures only. Errors from the network chain arrive
            // through the observer instead.
            NTLog.e(TAG, e.getMessage(), e);
            if (null != mView) {
                mView.refreshDialog(false);
                mView.showToast(mActivity.getString(R.string.operation_error_hint), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 重置密码接口
     *
     * @param phone 手机号码
     * @param msg_verify_code  短信验证码
     */
    public void resetPwd(String phone, String msg_verify_code, String num_pwd, String userid) {
        // resetPwd needs no cached session either. It encrypts phone, msg_verify_code, num_pwd and
        // userid, in that order.
        if (mView == null || mActivity == null) {
            return;
        }

        try {
            Map<String, Object> param = new HashMap<>();

            // 字段加密传输
            SafeUtil safeUtil = new SafeUtil();
            // This SafeUtil is verified before the four encryptions that follow.
            safeUtil.verify(mActivity.getApplicationContext());
            byte[] encrypt = safeUtil.rsaEncryptByPublicKey(phone.getBytes());
            if (null != encrypt && encrypt.length > 0) {
                phone = Base64.encodeToString(encrypt, Base64.DEFAULT).replace("\n", "");
            } else {
                NTLog.e(TAG, "手机号码加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            param.put("phone", phone);

            // The SMS code goes through the same null-or-empty check, and its failure returns
            // before the dialog is shown.
            encrypt = safeUtil.rsaEncryptByPublicKey(msg_verify_code.getBytes());
            if (null != encrypt && encrypt.length > 0) {
                msg_verify_code = Base64.encodeToString(encrypt, Base64.DEFAULT).replace("\n", "");
            } else {
                NTLog.e(TAG, "验证码加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            param.put("msg_verify_code", msg_verify_code);

            // num_pwd is encrypted third and stored under its own parameter name.
            encrypt = safeUtil.rsaEncryptByPublicKey(num_pwd.getBytes());
            if (null != encrypt && encrypt.length > 0) {
                num_pwd = Base64.encodeToString(encrypt, Base64.DEFAULT).replace("\n", "");
            } else {
                NTLog.e(TAG, "密码加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            param.put("num_pwd", num_pwd);

            // userid is encrypted too, so every value in this request except the signature is
            // ciphertext.
            encrypt = safeUtil.rsaEncryptByPublicKey(userid.getBytes());
            if (null != encrypt && encrypt.length > 0) {
                userid = Base64.encodeToString(encrypt, Base64.DEFAULT).replace("\n", "");
            } else {
                NTLog.e(TAG, "密码加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            param.put("userid", userid);

            // This signature uses resetPwd's own code. resetPwd_WX below differs from this method
            // only in its code and in the Retrofit method it calls.
            param.put("saltordersign", CommonUtils.saltordersign("app034", param));
            mView.refreshDialog(true);
            Retrofit retrofit = RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit();
            retrofit.create(RetrofitApi.class).resetPassword(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        // This override fills the bean but leaves respStr alone.
                        @Override
                        public Result<Object> onOther(Result<Object> result, String text) throws Exception {
                            final JSONObject jsonObject = new JSONObject(text);
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Only state is read, and respStr stays as received, which onNext
                            // logs.
                            result.bean = data.getInt("state");
                            return super.onOther(result, text);
                        }
                    }).retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onNext(Result<Object> result) {
                            // This logs the response text as received, because onOther did not
                            // replace it.
                            NTLog.i(TAG, result.respStr);
                            if (null != mView) {
                                mView.refreshDialog(false);
                            }

                            // state 1 is success, while 0 or any other value shows the fixed
                            // failure toast and calls onResult(false).
                            if ((int) result.bean == 1) {
                                if (null != mView) {
                                    mView.showToast("修改成功", Toast.LENGTH_LONG);
                                    mView.onResult(true);
                                }
                            } else {
                                if (null != mView) {
                                    mView.showToast("修改失败，请重试", Toast.LENGTH_LONG);
                                    mView.onResult(false);
                                }
                            }
                        }

                        // A login-required outcome hides the dialog and sends the view to login,
                        // as in the other Rx methods.
                        @Override
                        public void onLogin(String msg) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.showToast(msg, Toast.LENGTH_LONG);
                                mView.jumpLogin();
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                            }
                        }
                    });

        } catch (Exception e) {
            // The catch reports the same generic operation error that the other request methods
            // use.
            NTLog.e(TAG, e.getMessage(), e);
            if (null != mView) {
                mView.refreshDialog(false);
                mView.showToast(mActivity.getString(R.string.operation_error_hint), Toast.LENGTH_LONG);
            }
        }
    }


    /**
     * 微信公众号重置密码接口
     *
     * @param phone 手机号码
     * @param msg_verify_code  短信验证码
     */
    public void resetPwd_WX(String phone, String msg_verify_code, String num_pwd, String userid) {
        // resetPwd_WX mirrors resetPwd field for field, with the same four encrypted values, the
        // same keys and state 1 as success.
        if (mView == null || mActivity == null) {
            return;
        }

        try {
            Map<String, Object> param = new HashMap<>();

            // 字段加密传输
            SafeUtil safeUtil = new SafeUtil();
            // Verification comes first here as well, before any rsaEncryptByPublicKey call.
            safeUtil.verify(mActivity.getApplicationContext());
            byte[] encrypt = safeUtil.rsaEncryptByPublicKey(phone.getBytes());
            if (null != encrypt && encrypt.length > 0) {
                phone = Base64.encodeToString(encrypt, Base64.DEFAULT).replace("\n", "");
            } else {
                NTLog.e(TAG, "手机号码加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            param.put("phone", phone);

            encrypt = safeUtil.rsaEncryptByPublicKey(msg_verify_code.getBytes());
            if (null != encrypt && encrypt.length > 0) {
                msg_verify_code = Base64.encodeToString(encrypt, Base64.DEFAULT).replace("\n", "");
            } else {
                NTLog.e(TAG, "验证码加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            param.put("msg_verify_code", msg_verify_code);

            encrypt = safeUtil.rsaEncryptByPublicKey(num_pwd.getBytes());
            if (null != encrypt && encrypt.length > 0) {
                num_pwd = Base64.encodeToString(encrypt, Base64.DEFAULT).replace("\n", "");
            } else {
                NTLog.e(TAG, "密码加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            param.put("num_pwd", num_pwd);

            // userid is the last field encrypted before signing.
            encrypt = safeUtil.rsaEncryptByPublicKey(userid.getBytes());
            if (null != encrypt && encrypt.length > 0) {
                userid = Base64.encodeToString(encrypt, Base64.DEFAULT).replace("\n", "");
            } else {
                NTLog.e(TAG, "密码加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            param.put("userid", userid);

            // The request differs from resetPwd only in this signature code and in the
            // resetPassword_WX endpoint below.
            param.put("saltordersign", CommonUtils.saltordersign("wxapp034", param));
            mView.refreshDialog(true);
            Retrofit retrofit = RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit();
            retrofit.create(RetrofitApi.class).resetPassword_WX(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> result, String text) throws Exception {
                            final JSONObject jsonObject = new JSONObject(text);
                            JSONObject data = jsonObject.getJSONObject("data");
                            // As in resetPwd, a missing state key throws in this map step, and
                            // onNext is then skipped.
                            result.bean = data.getInt("state");
                            return super.onOther(result, text);
                        }
                    }).retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onNext(Result<Object> result) {
                            NTLog.i(TAG, result.respStr);
                            if (null != mView) {
                                mView.refreshDialog(false);
                            }

                            // Success is decided by the same rule as resetPwd: 1 succeeds and
                            // anything else fails.
                            if ((int) result.bean == 1) {
                                if (null != mView) {
                                    mView.showToast("修改成功", Toast.LENGTH_LONG);
                                    mView.onResult(true);
                                }
                            } else {
                                if (null != mView) {
                                    mView.showToast("修改失败，请重试", Toast.LENGTH_LONG);
                                    mView.onResult(false);
                                }
                            }
                        }

                        @Override
                        public void onLogin(String msg) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.showToast(msg, Toast.LENGTH_LONG);
                                mView.jumpLogin();
                            }
                        }

                        // onError here also reports only a toast, without onResult.
                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                            }
                        }
                    });

        } catch (Exception e) {
            NTLog.e(TAG, e.getMessage(), e);
            if (null != mView) {
                mView.refreshDialog(false);
                mView.showToast(mActivity.getString(R.string.operation_error_hint), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 方法描述：账户核对接口
     */
    public void verifyAccount(String userid, String verimage, String time) {
        // verifyAccount encrypts userid and the picture code and sends time as plain text. It then
        // fills the shared CommonUtils.mUserInfo with the decrypted account details.
        if (mView == null || mActivity == null) {
            return;
        }

        try {
            Map<String, Object> param = new HashMap<>();

            // 账号加密传输
            SafeUtil safeUtil = new SafeUtil();
            // verify must run before the encryptions below. A second SafeUtil is verified again in
            // onNext before it decrypts.
            safeUtil.verify(mActivity.getApplicationContext());
            byte[] encrypt = safeUtil.rsaEncryptByPublicKey(userid.getBytes());
            if (null != encrypt && encrypt.length > 0) {
                // Unlike the password methods, this Base64 output keeps the line breaks that
                // Base64.DEFAULT inserts, so the value put into the map can contain \n characters.
                userid = Base64.encodeToString(encrypt, Base64.DEFAULT);
            } else {
                NTLog.e(TAG, "账号加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            // 图形验证码加密传输
            encrypt = safeUtil.rsaEncryptByPublicKey(verimage.getBytes());
            // The picture code is encrypted second, and a failure here stops the call just as the
            // userid failure does.
            if (null != encrypt && encrypt.length > 0) {
                verimage = Base64.encodeToString(encrypt, Base64.DEFAULT);
            } else {
                NTLog.e(TAG, "图形验证码加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            // time is put as given, without encryption. The signature still covers it because it
            // is added before saltordersign.
            param.put("userid", userid);
            param.put("verimage", verimage);
            param.put("time", time);
            param.put("saltordersign", CommonUtils.saltordersign("app033", param));
            mView.refreshDialog(true);
            Retrofit retrofit = RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit();
            // The response type is LoginUserInfo rather than Object, so onOther uses the typed
            // bean directly instead of parsing the text by hand.
            retrofit.create(RetrofitApi.class).getUserInfo(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<LoginUserInfo>() {
                        @Override
                        public Result<LoginUserInfo> onOther(Result<LoginUserInfo> data, String text) throws Exception {
                            // The bean is stored in the static CommonUtils.mUserInfo on the IO
                            // thread, before anything reaches the main thread. Its alias, phone
                            // and account_name are still ciphertext at this point and are
                            // decrypted only in onNext.
                            CommonUtils.mUserInfo = data.bean;
                            return super.onOther(data, text);
                        }
                    }).retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<LoginUserInfo>() {
                        @Override
                        public void onNext(Result<LoginUserInfo> result) {
                            // The response text is logged unchanged, because onOther did not
                            // replace it.
                            NTLog.i(TAG, result.respStr);

                            // Decryption runs only while the view exists. With mView gone,
                            // CommonUtils.mUserInfo keeps the encrypted values stored in the map
                            // step.
                            if (null != mView) {
                                // 解密字段
                                SafeUtil safeUtil = new SafeUtil();
                                // This separate SafeUtil is verified before any
                                // rsaDecryptByPublicKey call, the same order used for encryption.
                                safeUtil.verify(mActivity.getApplicationContext());
                                // Each field is Base64-decoded, decrypted with the public key and
                                // turned into a String with the default charset. The plain text is
                                // written through CommonUtils.mUserInfo's setters.
                                byte[] decrypt = safeUtil.rsaDecryptByPublicKey(Base64.decode(result.bean.getAlias(), Base64.DEFAULT));
                                CommonUtils.mUserInfo.setAlias(new String(decrypt));

                                decrypt = safeUtil.rsaDecryptByPublicKey(Base64.decode(result.bean.getPhone(), Base64.DEFAULT));
                                CommonUtils.mUserInfo.setPhone(new String(decrypt));

                                decrypt = safeUtil.rsaDecryptByPublicKey(Base64.decode(result.bean.getAccount_name(), Base64.DEFAULT));
                                CommonUtils.mUserInfo.setAccount_name(new String(decrypt));

                                // The dialog is hidden only after all three fields are decrypted,
                                // and success is reported without a toast.
                                mView.refreshDialog(false);
                                mView.onResult(true);
                            }
                        }

                        @Override
                        public void onLogin(String msg) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.showToast(msg, Toast.LENGTH_LONG);
                                mView.jumpLogin();
                            }
                        }

                        // Unlike the password methods, a server error here also calls
                        // onResult(false) after the toast.
                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                                mView.onResult(false);
                            }
                        }
                    });

        } catch (Exception e) {
            // The catch here reports only the dialog and the generic toast, without onResult.
            NTLog.e(TAG, e.getMessage(), e);
            if (null != mView) {
                mView.refreshDialog(false);
                mView.showToast(mActivity.getString(R.string.operation_error_hint), Toast.LENGTH_LONG);
            }

        }
    }

    /**
     * 方法描述：用户注册账户核对接口
     */
    public void verifyAccount202003232053(String oa, String phone) {
        // This registration check encrypts the OA and the phone, keeping Base64.DEFAULT's line
        // breaks as verifyAccount does, and sends them under alias and phone.
        if (mView == null || mActivity == null) {
            return;
        }

        try {
            Map<String, Object> param = new HashMap<>();

            // 账号加密传输
            SafeUtil safeUtil = new SafeUtil();
            // The SafeUtil is verified before the two encryptions below.
            safeUtil.verify(mActivity.getApplicationContext());
            byte[] encrypt = safeUtil.rsaEncryptByPublicKey(oa.getBytes());
            if (null != encrypt && encrypt.length > 0) {
                oa = Base64.encodeToString(encrypt, Base64.DEFAULT);
            } else {
                NTLog.e(TAG, "账号加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            // 手机号码加密传输
            encrypt = safeUtil.rsaEncryptByPublicKey(phone.getBytes());
            // The phone is encrypted after the OA, and each has its own failure message.
            if (null != encrypt && encrypt.length > 0) {
                phone = Base64.encodeToString(encrypt, Base64.DEFAULT);
            } else {
                NTLog.e(TAG, "手机号码加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            param.put("alias", oa);
            param.put("phone", phone);
            // This is the registration signature code. The four-argument check below uses the same
            // code with two more fields.
            param.put("saltordersign", CommonUtils.saltordersign("userreg", param));
            mView.refreshDialog(true);
            Retrofit retrofit = RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit();
            // regiest_step1 is the same Retrofit method that the four-argument check calls.
            retrofit.create(RetrofitApi.class).regiest_step1(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<LoginUserInfo>() {
                        @Override
                        public Result<LoginUserInfo> onOther(Result<LoginUserInfo> data, String text) throws Exception {
                            // As in verifyAccount, the typed bean overwrites
                            // CommonUtils.mUserInfo, but nothing decrypts its fields afterwards.
                            CommonUtils.mUserInfo = data.bean;
                            return super.onOther(data, text);
                        }
                    }).retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<LoginUserInfo>() {
                        @Override
                        public void onNext(Result<LoginUserInfo> result) {
                            NTLog.i(TAG, result.respStr);
                            try {
                                // The outcome is read by parsing respStr again, and data.state is
                                // read as a string and compared with "1". getString converts a
                                // JSON number, so both 1 and "1" match.
                                JSONObject jsonObjectre = new JSONObject(result.respStr);
                                JSONObject data = jsonObjectre.getJSONObject("data");
                                String act = data.getString("state");
                                NTLog.i(TAG, act);
                                if (act.equals("1")) {
                                    if (null != mView) {
                                        mView.refreshDialog(false);
                                        mView.onResult(true);
                                    }
                                } else {
                                    // optString returns an empty string when msg is absent, so the
                                    // toast can be blank instead of the parse failing.
                                    String msg = data.optString("msg");
                                    mView.refreshDialog(false);
                                    mView.showToast(msg, Toast.LENGTH_LONG);
                                    mView.onResult(false);
                                }
                            } catch (Exception e) {
                                // A parse failure, such as a missing data or state key, hides the
                                // dialog, shows the generic error and sends the view to login.
                                if (null != mView) {
                                    mView.refreshDialog(false);
                                    mView.showToast(mActivity.getString(R.string.operation_error_hint), Toast.LENGTH_LONG);
                                    mView.jumpLogin();
                                }
                            }
                        }

                        @Override
                        public void onLogin(String msg) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.showToast(msg, Toast.LENGTH_LONG);
                                mView.jumpLogin();
                            }
                        }

                        // A server error calls onResult(false) after its toast, matching
                        // verifyAccount.
                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                                mView.onResult(false);
                            }
                        }
                    });

        } catch (Exception e) {
            NTLog.e(TAG, e.getMessage(), e);
            if (null != mView) {
                mView.refreshDialog(false);
                mView.showToast(mActivity.getString(R.string.operation_error_hint), Toast.LENGTH_LONG);
            }

        }
    }

    /**
     * 方法描述：用户注册账户核对接口
     */
    public void verifyAccount20220106(String oa, String phone, String verifyCode, String time) {
        // This registration check adds a picture code and time to the OA and phone. The three text
        // fields are encrypted, and time is not.
        if (mView == null || mActivity == null) {
            return;
        }

        try {
            Map<String, Object> param = new HashMap<>();

            // 账号加密传输
            SafeUtil safeUtil = new SafeUtil();
            // verify is called once here, before all three encryptions.
            safeUtil.verify(mActivity.getApplicationContext());
            byte[] encrypt = safeUtil.rsaEncryptByPublicKey(oa.getBytes());
            if (null != encrypt && encrypt.length > 0) {
                oa = Base64.encodeToString(encrypt, Base64.DEFAULT);
            } else {
                NTLog.e(TAG, "账号加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            // 手机号码加密传输
            encrypt = safeUtil.rsaEncryptByPublicKey(phone.getBytes());
            if (null != encrypt && encrypt.length > 0) {
                phone = Base64.encodeToString(encrypt, Base64.DEFAULT);
            } else {
                NTLog.e(TAG, "手机号码加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            // 图片验证码加密传输
            encrypt = safeUtil.rsaEncryptByPublicKey(verifyCode.getBytes());
            // The picture code is encrypted third, and a failure stops the call just as the other
            // two do.
            if (null != encrypt && encrypt.length > 0) {
                verifyCode = Base64.encodeToString(encrypt, Base64.DEFAULT);
            } else {
                NTLog.e(TAG, "图片验证码加密失败");
                mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                return;
            }
            param.put("alias", oa);
            param.put("phone", phone);
            // verifyCode is sent under the key verimage, the same key verifyAccount uses for its
            // picture code.
            param.put("verimage", verifyCode);
            param.put("time", time);
            // The signature code and Retrofit method are the same as in the two-argument check,
            // and only the extra verimage and time fields differ.
            param.put("saltordersign", CommonUtils.saltordersign("userreg", param));
            mView.refreshDialog(true);
            Retrofit retrofit = RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit();
            retrofit.create(RetrofitApi.class).regiest_step1(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<LoginUserInfo>() {
                        @Override
                        public Result<LoginUserInfo> onOther(Result<LoginUserInfo> data, String text) throws Exception {
                            // As in the two-argument check, the typed bean overwrites the shared
                            // user info without being decrypted.
                            CommonUtils.mUserInfo = data.bean;
                            return super.onOther(data, text);
                        }
                    }).retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<LoginUserInfo>() {
                        @Override
                        public void onNext(Result<LoginUserInfo> result) {
                            NTLog.i(TAG, result.respStr);
                            try {
                                // Result handling matches the two-argument check: state "1"
                                // succeeds, and anything else shows the msg text, which may be
                                // empty.
                                JSONObject jsonObjectre = new JSONObject(result.respStr);
                                JSONObject data = jsonObjectre.getJSONObject("data");
                                String act = data.getString("state");
                                NTLog.i(TAG, act);
                                if (act.equals("1")) {
                                    if (null != mView) {
                                        mView.refreshDialog(false);
                                        mView.onResult(true);
                                    }
                                } else {
                                    String msg = data.optString("msg");
                                    mView.refreshDialog(false);
                                    mView.showToast(msg, Toast.LENGTH_LONG);
                                    mView.onResult(false);
                                }
                            } catch (Exception e) {
                                // A malformed response sends the view to login, as in the
                                // two-argument check.
                                if (null != mView) {
                                    mView.refreshDialog(false);
                                    mView.showToast(mActivity.getString(R.string.operation_error_hint), Toast.LENGTH_LONG);
                                    mView.jumpLogin();
                                }
                            }
                        }

                        @Override
                        public void onLogin(String msg) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.showToast(msg, Toast.LENGTH_LONG);
                                mView.jumpLogin();
                            }
                        }

                        // A server error calls onResult(false) after its toast.
                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                                mView.onResult(false);
                            }
                        }
                    });

        } catch (Exception e) {
            NTLog.e(TAG, e.getMessage(), e);
            if (null != mView) {
                mView.refreshDialog(false);
                mView.showToast(mActivity.getString(R.string.operation_error_hint), Toast.LENGTH_LONG);
            }

        }
    }

    /**
     * 方法描述：通过NTHttpCallback获取短信验证码
     */
    public void getSmsCode(String phone) {
        // This overload passes regtype 0, and callers that need another type use the two-argument
        // form.
        getSmsCode(phone, 0);
    }

    /**
     * 方法描述：获取短信验证码
     */
    public void getSmsCode(String phone, int regtype) {
        // Unlike the Rx methods, this guard logs a missing activity or view before returning.
        if (null == mActivity || null == mView) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        // The dialog is shown before the request, and CommonRequest reports back through the
        // NTHttpCallback instead of an Rx chain. The phone is passed as given, with no SafeUtil
        // step in this presenter.
        mView.refreshDialog(true);
        CommonRequest.getSmsCode(mActivity, phone, regtype, new NTHttpCallback() {

            @Override
            public void onSuccess(String respStr) {
                NTLog.i(TAG, respStr);
                try {
                    JSONObject jsonObjectre = new JSONObject(respStr);
                    JSONObject data = jsonObjectre.getJSONObject("data");
                    // Success here is data.result equal to 1, and the text comes from data.msg.
                    // getString throws when msg is absent, which lands in the catch.
                    int result = data.getInt("result");
                    if (result == 1) {
                        if (null != mView) {
                            // On success onResult(true) comes before the toast, while the failure
                            // branch below shows the toast first.
                            mView.onResult(true);
                            mView.showToast(data.getString("msg"), Toast.LENGTH_LONG);
                        }
                    } else {
                        if (null != mView) {
                            mView.showToast(data.getString("msg"), Toast.LENGTH_LONG);
                            mView.onResult(false);
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure calls onResult(false) and shows a fixed message instead of
                    // the server text.
                    NTLog.e(TAG, e.getMessage(), e);
                    if (null != mView) {
                        mView.onResult(false);
                        mView.showToast("获取验证码失败", Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onLogin(String msg) {
                // Unlike the Rx methods, onLogin only reports failure and shows the message. It
                // does not send the view to login.
                if (null != mView) {
                    mView.onResult(false);
                    mView.showToast(msg, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // onFailure passes the callback's errorMsg straight to the toast.
                if (null != mView) {
                    mView.onResult(false);
                    mView.showToast(errorMsg, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * 微信公众号方法描述：通过NTHttpCallback获取短信验证码
     */
    public void getWXCode(String phone) {
        // This overload passes regtype 0, as getSmsCode does.
        getWXCode(phone, 0);
    }

    /**
     * 微信公众号方法描述：获取短信验证码
     */
    public void getWXCode(String phone, int regtype) {
        if (null == mActivity || null == mView) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        NTLog.e("getWXCode===>", "phone==" + phone + ";flag==" + regtype);
        mView.refreshDialog(true);
        // regtype is turned into text with + "" because this CommonRequest call takes the flag as
        // a String.
        CommonRequest.getWXCode(mActivity, phone, regtype + "", new NTHttpCallback() {

            @Override
            public void onSuccess(String respStr) {
                NTLog.i(TAG, respStr);
                NTLog.e("getWXCode===>", respStr);
                try {
                    JSONObject jsonObjectre = new JSONObject(respStr);
                    JSONObject data = jsonObjectre.getJSONObject("data");
                    // This endpoint reports through state and message rather than result and msg,
                    // and 1 is success.
                    int result = data.getInt("state");
                    if (result == 1) {
                        if (null != mView) {
                            mView.onResult(true);
                            mView.showToast(data.getString("message"), Toast.LENGTH_LONG);
                        }
                    } else {
                        if (null != mView) {
                            mView.onResult(false);
                            mView.showToast(data.getString("message"), Toast.LENGTH_LONG);
                        }
                    }
                } catch (Exception e) {
                    // A missing data, state or message key lands here and reports onResult(false)
                    // with a fixed text.
                    NTLog.e(TAG, e.getMessage(), e);
                    if (null != mView) {
                        mView.onResult(false);
                        mView.showToast("获取验证码失败", Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onLogin(String msg) {
                if (null != mView) {
                    mView.onResult(false);
                    mView.showToast(msg, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // onFailure hides the dialog before reporting and showing errorMsg.
                if (null != mView) {
                    mView.refreshDialog(false);
                    mView.onResult(false);
                    mView.showToast(errorMsg, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * 通过NTHttpCallback获取图形验证码
     */
    public void getPicode(String phone) {
        // getPicode sends the phone through CommonRequest.getPictureCode and hands the whole raw
        // response to the view.
        if (null == mActivity || null == mView) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        // onSuccess does not hide this dialog, and only the onFailure branch below calls
        // refreshDialog(false).
        mView.refreshDialog(true);
        CommonRequest.getPictureCode(mActivity, phone, new NTHttpCallback() {

            @Override
            public void onSuccess(String respStr) {
                NTLog.i(TAG, respStr);
                if (null != mView) {
                    // The response string goes to onPicodeResult unparsed, with true as the flag,
                    // so reading its contents is up to the view.
                    mView.onPicodeResult(true, respStr);
                }
            }

            // onLogin is empty for this request, so in that case neither the dialog nor the view
            // is touched.
            @Override
            public void onLogin(String msg) {

            }

            @Override
            public void onFailure(String errorMsg) {
                // A failure hides the dialog, reports through onResult(false) rather than
                // onPicodeResult, and shows errorMsg.
                if (null != mView) {
                    mView.refreshDialog(false);
                    mView.onResult(false);
                    mView.showToast(errorMsg, Toast.LENGTH_LONG);
                }
            }

        });
    }

}
