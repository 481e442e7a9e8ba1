/*
 * Drives a phone binding and verification screen. Each public method checks that the view and
 * activity are present, builds a request, shows the progress dialog, and reports back through the
 * view's onResult with a step code: 1 for fetching an SMS code, 2 for binding and 3 for verifying.
 * Verify and bind calls encrypt the phone number and SMS code with SafeUtil's public-key method,
 * Base64-encode them, sign the map with CommonUtils.saltordersign, and post it through a Retrofit
 * and RxJava chain whose callbacks run on the main thread. Code fetching goes through
 * CommonRequest callbacks instead and reads the JSON reply by hand, while validPhone hands the
 * server's state and message to onValidResult. mView and mActivity, inherited from BasePresenter,
 * are the only shared state and are rechecked in every asynchronous callback.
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
import com.solvodor.portal.view.iview.IPhoneBindOrVerifyView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 说明: 手机号绑定/验证界面的Presenter层
 */
public class PhoneBindOrVerifyPresenter extends BasePresenter<IPhoneBindOrVerifyView> {
    /**
     * Log tag for every NTLog call in this presenter; it is the simple class name, so log lines
     * read "PhoneBindOrVerifyPresenter".
     */
    private static final String TAG = PhoneBindOrVerifyPresenter.class.getSimpleName();

    /**
     * 验证手机号
     *
     * @param phone   手机号码
     * @param smsCode 验证码
     */
    @Deprecated
    public void verifyPhone(String phone, String smsCode) {
        // Without both the view and the activity nothing happens at all, not even a log line; the
        // activity supplies the application context for SafeUtil and Retrofit, and the view
        // receives every outcome.
        if (mView != null && mActivity != null) {
            try {
                Map<String, Object> params = new HashMap<>();

                // A fresh SafeUtil is built per call, and verify is run with the application
                // context before any encryption, the same order each request method in this class
                // keeps.
                SafeUtil util = new SafeUtil();
                util.verify(mActivity.getApplicationContext());

                // phone.getBytes() uses the platform default charset; a null phone throws here and
                // lands in the catch block below, which hides the dialog and shows the generic
                // operation error hint.
                byte[] phoneSm2 = util.rsaEncryptByPublicKey(phone.getBytes());

                // A null or empty ciphertext returns early with a toast; no dialog has been shown
                // yet, since refreshDialog(true) comes only after all fields are encrypted, so
                // nothing needs hiding.
                if (phoneSm2 == null || phoneSm2.length <= 0) {
                    NTLog.e(TAG, "手机号码加密失败");
                    mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                    return;
                }

                // Base64.DEFAULT breaks output into 76-character lines ending in newlines; for
                // example a 128-byte ciphertext becomes 172 characters split as 76, 76 and 20,
                // each followed by "\n", and the replace joins them into one 172-character value
                // for the request body.
                params.put("phone", Base64.encodeToString(phoneSm2, Base64.DEFAULT).replace("\n", ""));

                // The SMS code goes through the same SafeUtil instance and the same empty-result
                // check; a null smsCode throws and is caught below.
                byte[] smsCodeSm2 = util.rsaEncryptByPublicKey(smsCode.getBytes());

                if (smsCodeSm2 == null || smsCodeSm2.length <= 0) {
                    NTLog.e(TAG, "验证码加密失败");
                    mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                    return;
                }

                params.put("msg_verify_code", Base64.encodeToString(smsCodeSm2, Base64.DEFAULT).replace("\n", ""));
                // saltordersign receives the map as filled so far, phone and msg_verify_code,
                // together with this endpoint's tag; a field added after this call would not be in
                // what it sees, so the signature must stay the last field put in.
                params.put("saltordersign", CommonUtils.saltordersign("app035", params));
                // The dialog is shown only once the request is ready to go out; success, API error
                // and a caught exception each turn it off again.
                mView.refreshDialog(true);

                // The call is subscribed on the IO scheduler, the reply is mapped into a Result by
                // PretreatmentFunction on IO, AutoLoginAndRetryFunction decides whether a failed
                // call is retried, and only then does observeOn switch to the main thread so the
                // observer may touch views.
                RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit().create(RetrofitApi.class)
                        .verifyPhone(CommonUtils.getRequestBody(params))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(new PretreatmentFunction<LoginUserInfo>() {
                        })
                        .retryWhen(new AutoLoginAndRetryFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<LoginUserInfo>() {

                            // On success the reply text is logged, the dialog closed and step 3
                            // reported as passed; mView is checked again because this runs later,
                            // after the network round trip, and the field may no longer hold a
                            // view.
                            @Override
                            public void onNext(Result<LoginUserInfo> loginUserInfo) {
                                NTLog.i(TAG, loginUserInfo.respStr);
                                if (mView != null) {
                                    mView.refreshDialog(false);
                                    mView.onResult(true, 3);
                                }
                            }

                            // Server or network errors arrive as an ApiException; its errorMsg is
                            // shown as given and step 3 is reported as failed.
                            @Override
                            public void onError(ApiException e) {
                                if (mView != null) {
                                    mView.refreshDialog(false);
                                    mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                                    mView.onResult(false, 3);
                                }
                            }

                            // The login callback is left empty for this request, so the view is
                            // not updated on that path.
                            @Override
                            public void onLogin(String message) {
                            }
                        });


            } catch (final Exception e) {
                // Catches anything thrown while encrypting, signing or building the call,
                // including a null argument; failures inside the asynchronous chain are delivered
                // to the observer, not here.
                NTLog.e(TAG, e.getMessage(), e);
                if (mView != null) {
                    mView.refreshDialog(false);
                    mView.showToast(mActivity.getString(R.string.operation_error_hint), Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * 验证手机号（微信版）
     *
     * @param phone   手机号码
     * @param smsCode 验证码
     */
    public void verifyPhone_WX(String phone, String smsCode) {
        // Same flow as verifyPhone but for the WeChat endpoint, with its own field name, signing
        // tag and Retrofit method; results still report step 3.
        if (mView != null && mActivity != null) {
            try {
                Map<String, Object> params = new HashMap<>();

                SafeUtil util = new SafeUtil();
                util.verify(mActivity.getApplicationContext());

                byte[] phoneSm2 = util.rsaEncryptByPublicKey(phone.getBytes());

                if (phoneSm2 == null || phoneSm2.length <= 0) {
                    NTLog.e(TAG, "加密失败");
                    mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                    return;
                }

                // Here the encrypted phone number is sent under the key "alias", not "phone".
                params.put("alias", Base64.encodeToString(phoneSm2, Base64.DEFAULT).replace("\n", ""));

                byte[] smsCodeSm2 = util.rsaEncryptByPublicKey(smsCode.getBytes());

                if (smsCodeSm2 == null || smsCodeSm2.length <= 0) {
                    NTLog.e(TAG, "验证码加密失败");
                    mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                    return;
                }

                params.put("msg_verify_code", Base64.encodeToString(smsCodeSm2, Base64.DEFAULT).replace("\n", ""));
                // Signed with the "wxapp035" tag over alias and msg_verify_code, the two fields
                // present at this point.
                params.put("saltordersign", CommonUtils.saltordersign("wxapp035", params));
                mView.refreshDialog(true);

                RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit().create(RetrofitApi.class)
                        .verifyPhone_wx(CommonUtils.getRequestBody(params))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(new PretreatmentFunction<LoginUserInfo>() {
                        })
                        .retryWhen(new AutoLoginAndRetryFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<LoginUserInfo>() {

                            @Override
                            public void onNext(Result<LoginUserInfo> loginUserInfo) {
                                NTLog.i(TAG, loginUserInfo.respStr);
                                if (mView != null) {
                                    mView.refreshDialog(false);
                                    mView.onResult(true, 3);
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                if (mView != null) {
                                    mView.refreshDialog(false);
                                    mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                                    mView.onResult(false, 3);
                                }
                            }

                            @Override
                            public void onLogin(String message) {
                            }
                        });


            } catch (final Exception e) {
                NTLog.e(TAG, e.getMessage(), e);
                if (mView != null) {
                    mView.refreshDialog(false);
                    mView.showToast(mActivity.getString(R.string.operation_error_hint), Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * 绑定手机号
     *
     * @param phone   手机号码
     * @param smsCode 验证码
     */
    public void bindPhone(String phone, String smsCode) {
        // Binding follows the verifyPhone steps with the "app036" tag and the bindPhone endpoint,
        // and reports its outcome as step 2 instead of 3.
        if (mView != null && mActivity != null) {
            try {
                Map<String, Object> params = new HashMap<>();

                SafeUtil util = new SafeUtil();
                util.verify(mActivity.getApplicationContext());

                byte[] phoneSm2 = util.rsaEncryptByPublicKey(phone.getBytes());

                if (phoneSm2 == null || phoneSm2.length <= 0) {
                    NTLog.e(TAG, "手机号码加密失败");
                    mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                    return;
                }

                params.put("phone", Base64.encodeToString(phoneSm2, Base64.DEFAULT).replace("\n", ""));

                byte[] smsCodeSm2 = util.rsaEncryptByPublicKey(smsCode.getBytes());

                if (smsCodeSm2 == null || smsCodeSm2.length <= 0) {
                    NTLog.e(TAG, "验证码加密失败");
                    mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                    return;
                }

                params.put("msg_verify_code", Base64.encodeToString(smsCodeSm2, Base64.DEFAULT).replace("\n", ""));
                params.put("saltordersign", CommonUtils.saltordersign("app036", params));
                mView.refreshDialog(true);

                RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit().create(RetrofitApi.class)
                        .bindPhone(CommonUtils.getRequestBody(params))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(new PretreatmentFunction<LoginUserInfo>() {
                        })
                        .retryWhen(new AutoLoginAndRetryFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<LoginUserInfo>() {

                            @Override
                            public void onNext(Result<LoginUserInfo> loginUserInfo) {
                                NTLog.i(TAG, loginUserInfo.respStr);
                                if (mView != null) {
                                    mView.refreshDialog(false);
                                    // Step code 2 marks a bind result for the view, as opposed to
                                    // 1 for code fetching and 3 for verification.
                                    mView.onResult(true, 2);
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                if (mView != null) {
                                    mView.refreshDialog(false);
                                    mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                                    mView.onResult(false, 2);
                                }
                            }

                            @Override
                            public void onLogin(String message) {
                            }
                        });


            } catch (final Exception e) {
                NTLog.e(TAG, e.getMessage(), e);
                if (mView != null) {
                    mView.refreshDialog(false);
                    mView.showToast(mActivity.getString(R.string.operation_error_hint), Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * 绑定手机号（微信版本）
     *
     * @param phone   手机号码
     * @param smsCode 验证码
     */
    public void bindPhone_WX(String phone, String smsCode) {
        // The WeChat bind sends three encrypted fields, phone, msg_verify_code and alias, before
        // signing them with "wxapp036".
        if (mView != null && mActivity != null) {
            try {
                Map<String, Object> params = new HashMap<>();

                SafeUtil util = new SafeUtil();
                util.verify(mActivity.getApplicationContext());

                byte[] phoneSm2 = util.rsaEncryptByPublicKey(phone.getBytes());

                if (phoneSm2 == null || phoneSm2.length <= 0) {
                    NTLog.e(TAG, "手机号码加密失败");
                    mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                    return;
                }

                params.put("phone", Base64.encodeToString(phoneSm2, Base64.DEFAULT).replace("\n", ""));

                byte[] smsCodeSm2 = util.rsaEncryptByPublicKey(smsCode.getBytes());

                if (smsCodeSm2 == null || smsCodeSm2.length <= 0) {
                    NTLog.e(TAG, "验证码加密失败");
                    mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                    return;
                }

                params.put("msg_verify_code", Base64.encodeToString(smsCodeSm2, Base64.DEFAULT).replace("\n", ""));

                // The alias comes from the logged-in user held in CommonUtils.mUserInfo, not from
                // a parameter; if that user or its alias is null, the exception is caught below
                // and the generic error hint shown.
                byte[] aliasSm2 = util.rsaEncryptByPublicKey(CommonUtils.mUserInfo.getAlias().getBytes());

                if (aliasSm2 == null || aliasSm2.length <= 0) {
                    NTLog.e(TAG, "验证码加密失败");
                    mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                    return;
                }

                params.put("alias", Base64.encodeToString(aliasSm2, Base64.DEFAULT).replace("\n", ""));
                // Signing happens after alias is added, so all three encrypted fields are in the
                // map passed to saltordersign.
                params.put("saltordersign", CommonUtils.saltordersign("wxapp036", params));
                mView.refreshDialog(true);

                RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit().create(RetrofitApi.class)
                        .bindPhone_WX(CommonUtils.getRequestBody(params))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(new PretreatmentFunction<LoginUserInfo>() {
                        })
                        .retryWhen(new AutoLoginAndRetryFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<LoginUserInfo>() {

                            @Override
                            public void onNext(Result<LoginUserInfo> loginUserInfo) {
                                NTLog.i(TAG, loginUserInfo.respStr);
                                if (mView != null) {
                                    mView.refreshDialog(false);
                                    mView.onResult(true, 2);
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                if (mView != null) {
                                    mView.refreshDialog(false);
                                    mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                                    mView.onResult(false, 2);
                                }
                            }

                            @Override
                            public void onLogin(String message) {
                            }
                        });


            } catch (final Exception e) {
                NTLog.e(TAG, e.getMessage(), e);
                if (mView != null) {
                    mView.refreshDialog(false);
                    mView.showToast(mActivity.getString(R.string.operation_error_hint), Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * 获取验证码
     * @param phone      手机号码
     * @param verifyType 验证方式
     */
    public void getSmsCode(String phone, int verifyType) {
        // Unlike the request methods above, a missing view or activity here is logged in the else
        // branch.
        if (mActivity != null && mView != null) {
            // The dialog is turned on before the request, and each callback below turns it off
            // again, whatever the outcome.
            mView.refreshDialog(true);

            // verifyType is passed through to CommonRequest unchanged; the single-argument
            // overload below sends 0.
            CommonRequest.getSmsCode(mActivity, phone, verifyType, new NTHttpCallback() {
                @Override
                public void onSuccess(String response) {
                    NTLog.i(TAG, response);
                    try {
                        JSONObject oj = new JSONObject(response);
                        JSONObject data = oj.getJSONObject("data");
                        // Success means data.result equals 1; any other number counts as failure,
                        // yet data.msg is shown in both cases, so the server's text reaches the
                        // user either way.
                        if (data.getInt("result") == 1) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.onResult(true, 1);
                                mView.showToast(data.getString("msg"), Toast.LENGTH_LONG);
                            }
                        } else {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.onResult(false, 1);
                                mView.showToast(data.getString("msg"), Toast.LENGTH_LONG);
                            }
                        }

                    } catch (Exception e) {
                        // A reply that is not JSON, or lacks data, result or msg, throws a
                        // JSONException and ends here with step 1 failed and the fixed "获取验证码失败"
                        // message.
                        NTLog.e(TAG, e.getMessage(), e);
                        if (mView != null) {
                            mView.refreshDialog(false);
                            mView.onResult(false, 1);
                            mView.showToast("获取验证码失败", Toast.LENGTH_LONG);
                        }
                    }
                }

                // A login prompt from the request layer is treated as a failed step 1, with the
                // given message shown.
                @Override
                public void onLogin(String message) {
                    if (mView != null) {
                        mView.refreshDialog(false);
                        mView.onResult(false, 1);
                        mView.showToast(message, Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (mView != null) {
                        mView.refreshDialog(false);
                        mView.onResult(false, 1);
                        mView.showToast(message, Toast.LENGTH_LONG);
                    }
                }
            });
        } else {
            NTLog.e(TAG, "mActivity or mView is null object");
        }
    }

    /**
     * Convenience overload for callers with no verify type; it delegates with verifyType 0.
     */
    public void getSmsCode(String phone) {
        getSmsCode(phone, 0);
    }

    /**
     * 获取验证码（微信版）
     * @param phone 手机号码
     */
    public void getWXCode(String phone) {
        // Same shape as getSmsCode but using CommonRequest.getWXCode, which takes no verify type.
        if (mActivity != null && mView != null) {
            mView.refreshDialog(true);

            CommonRequest.getWXCode(mActivity, phone, new NTHttpCallback() {
                @Override
                public void onSuccess(String response) {
                    NTLog.i(TAG, response);
                    try {
                        JSONObject oj = new JSONObject(response);
                        JSONObject data = oj.getJSONObject("data");
                        // The WeChat reply uses different keys from getSmsCode: data.state
                        // compared as the string "1", and data.message rather than data.msg.
                        if (data.getString("state").equals("1")) {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.onResult(true, 1);
                                mView.showToast(data.getString("message"), Toast.LENGTH_LONG);
                            }
                        } else {
                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.onResult(false, 1);
                                mView.showToast(data.getString("message"), Toast.LENGTH_LONG);
                            }
                        }
                    } catch (Exception e) {
                        // Parsing failures end as a failed step 1 with the fixed message, as in
                        // getSmsCode.
                        NTLog.e(TAG, e.getMessage(), e);
                        if (mView != null) {
                            mView.refreshDialog(false);
                            mView.onResult(false, 1);
                            mView.showToast("获取验证码失败", Toast.LENGTH_LONG);
                        }
                    }
                }

                @Override
                public void onLogin(String message) {
                    if (mView != null) {
                        mView.refreshDialog(false);
                        mView.onResult(false, 1);
                        mView.showToast(message, Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (mView != null) {
                        mView.refreshDialog(false);
                        mView.onResult(false, 1);
                        mView.showToast(message, Toast.LENGTH_LONG);
                    }
                }
            });
        } else {
            NTLog.e(TAG, "mActivity or mView is null object");
        }
    }

    /**
     * 请求手机号是否被绑定
     *
     * @param phone   手机号码
     */
    public void validPhone(String phone) {
        // Asks whether a phone number is already bound; only the encrypted phone and its
        // signature, made with the "msgvalid" tag, are sent, and the answer goes to onValidResult
        // rather than onResult.
        if (mView != null && mActivity != null) {
            try {
                Map<String, Object> params = new HashMap<>();

                SafeUtil util = new SafeUtil();
                util.verify(mActivity.getApplicationContext());

                byte[] phoneSm2 = util.rsaEncryptByPublicKey(phone.getBytes());

                if (phoneSm2 == null || phoneSm2.length <= 0) {
                    NTLog.e(TAG, "手机号码加密失败");
                    mView.showToast("系统错误，请重试", Toast.LENGTH_LONG);
                    return;
                }

                params.put("phone", Base64.encodeToString(phoneSm2, Base64.DEFAULT).replace("\n", ""));
                params.put("saltordersign", CommonUtils.saltordersign("msgvalid", params));
                mView.refreshDialog(true);

                RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit().create(RetrofitApi.class)
                        .validPhone(CommonUtils.getRequestBody(params))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(new PretreatmentFunction<Object>() {

                            // onOther gets both the mapped Result and the raw JSON text; it copies
                            // data.state into result.bean and data.msg into result.respStr so the
                            // observer can read them, then defers to the parent's handling.
                            @Override
                            public Result<Object> onOther(Result<Object> result, String json) throws Exception {
                                NTLog.i("validPhone==>", json);
                                // With a null result nothing is copied, and the null is passed on
                                // to super unchanged.
                                if (result != null) {
                                    final JSONObject oj = new JSONObject(json);
                                    final JSONObject data=oj.getJSONObject("data");
                                    // bean holds state as a String; onNext below casts it back to
                                    // String and parses it as an int, so a reply with state "0"
                                    // reaches the view as 0, with msg as the text.
                                    result.bean = data.getString("state");
                                    result.respStr = data.getString("msg");
                                }
                                return super.onOther(result, json);
                            }

                        })
                        .retryWhen(new AutoLoginAndRetryFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<Object>() {

                            @Override
                            public void onNext(Result<Object> loginUserInfo) {
                                NTLog.i(TAG, loginUserInfo.respStr);
                                if (mView != null) {
                                    mView.refreshDialog(false);
                                    mView.onValidResult(Integer.parseInt((String) loginUserInfo.bean), loginUserInfo.respStr);
                                }
                            }

                            // Unlike the verify and bind calls, a login prompt here closes the
                            // dialog, shows the message and sends the user to login through
                            // jumpLogin.
                            @Override
                            public void onLogin(String message) {
                                if (mView != null) {
                                    mView.refreshDialog(false);
                                    mView.showToast(message, Toast.LENGTH_LONG);
                                    mView.jumpLogin();
                                }
                            }

                            // Errors show the exception's message and are then reported with
                            // onResult(false, 2), the bind step code.
                            @Override
                            public void onError(ApiException e) {
                                if (mView != null) {
                                    mView.refreshDialog(false);
                                    mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                                    mView.onResult(false, 2);
                                }
                            }
                        });


            } catch (final Exception e) {
                // Failures while setting up encryption or building the request close the dialog
                // and show the generic hint, as in the other request methods.
                NTLog.e(TAG, e.getMessage(), e);
                if (mView != null) {
                    mView.refreshDialog(false);
                    mView.showToast(mActivity.getString(R.string.operation_error_hint), Toast.LENGTH_LONG);
                }
            }
        }
    }
}
