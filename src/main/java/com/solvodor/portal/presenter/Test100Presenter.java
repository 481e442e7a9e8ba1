/*
 * Calls two backend endpoints and passes each outcome to the ITest100View view as a numeric code
 * and a text hint, tagged with the caller's times value. app003() posts the platform, package name
 * and version name to checkVersion and reports the update state. getLightAppList() posts a signed
 * request once a stored MFPToken exists. Both build the body on the calling thread, send and parse
 * on RxJava's io scheduler, and deliver on the Android main thread. Distinct negative codes let
 * the view tell the failure paths apart.
 */
package com.solvodor.portal.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.AutoLoginAndRetryFunction;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.Constants;
import com.solvodor.portal.view.iview.ITest100View;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Retrofit;

public class Test100Presenter extends BasePresenter<ITest100View> {
    private static final String TAG = "AboutPresenter";

    /**
     * times is not sent to the server. It is only echoed back in every onApp003Result call, so the
     * view can match a result to the call that caused it.
     */
    public void app003(int times) {
        if(null == mActivity || null == mView) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        try {
            Map<String, Object> bodyArgs = new HashMap<>();
            bodyArgs.put("platform", "Android");
            bodyArgs.put("bundleid", mActivity.getPackageName());
            // getPackageInfo can throw NameNotFoundException, which lands in the catch below as
            // code -903.
            String versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getApplicationContext().getPackageName(), 0).versionName;//APP当前版本
            bodyArgs.put("appversion", versionName);
            Retrofit retrofit = RetrofitUtils.getInstance(
                    mActivity.getApplicationContext(), false).getRetrofit();
            retrofit.create(RetrofitApi.class)
                    .checkVersion(CommonUtils.getRequestBody(bodyArgs))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io()).map(new PretreatmentFunction<Object>() {
                @Override
                public Result<Object> onOther(Result<Object> result, String respStr) throws Exception{
                    // Worked values: hasUpdate 1 with app_apk_id "x" and is_auto_update 1 gives
                    // bean 2 and respStr "x". hasUpdate 1 without app_apk_id gives bean 1 and
                    // leaves respStr unchanged, and hasUpdate 0 gives bean 0 whatever else is
                    // present.
                    JSONObject dataObj = new JSONObject(respStr).getJSONObject("data");
                    int hasUpdate = dataObj.getInt("hasUpdate");//是否有更新
                    if(hasUpdate != 0 && dataObj.has("app_apk_id")) {
                        result.respStr = dataObj.getString("app_apk_id");//APK的下载ID
                        if(dataObj.has("is_auto_update")) {//是否是静默升级
                            hasUpdate += dataObj.getInt("is_auto_update");
                        }
                    }
                    // hasUpdate is autoboxed to an Integer, which onNext casts back.
                    result.bean = hasUpdate;
                    return super.onOther(result, respStr);
                }
            }).retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new ApiObserver<Object>() {
                @Override
                public void onNext(Result<Object> result) {
                    if(null != mView) {
                        int code;
                        String hint;
                        // A null bean is reported as code -99 with hint "null?", and a null
                        // respStr alone also becomes "null?".
                        if(null != result.bean) {
                            code = (Integer)(result.bean);
                            hint = null != result.respStr ? result.respStr : "null?";
                        }else {
                            code = -99;
                            hint = "null?";
                        }
                        mView.onApp003Result(times, code, hint);
                    }
                }

                @Override
                public void onLogin(String respStr) {
                    if(null != mView) {
                        // Failure codes are -901 for a login response, -902 for an API error with
                        // "code:message", and -903 for exceptions while building the request on
                        // the calling thread.
                        mView.onApp003Result(times, -901, respStr);
                    }
                }

                @Override
                public void onError(ApiException e) {
                    if(null != mView) {
                        mView.onApp003Result(times, -902, e.errorCode + ":" + e.errorMsg);
                    }
                }
            });
        }catch (Exception e) {
            if(null != mView) {
                mView.onApp003Result(times, -903, e.getMessage());
            }
        }
    }

    public void getLightAppList(int times) {
        if(null == mActivity || null == mView) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        // The token comes from the shared preferences file Constants.SP.SP_FILE_NAME, defaulting
        // to "" when absent. An empty token is reported at once as -99, and no request is sent.
        String mfpToken = mActivity.getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE)
                .getString("MFPToken", "");
        if(TextUtils.isEmpty(mfpToken)) {
            NTLog.i("autologin", "SHIT!!!");
            mView.onGetLightAppListResult(times, -99, "Token is empty,SHIT!!!");
            return;
        }

        Map<String, Object> bodyArgs = new HashMap<>();
        bodyArgs.put("light_appnm", "");
        bodyArgs.put("app_id", mActivity.getPackageName());
        bodyArgs.put("version", "1");
        // saltordersign receives "app010" and the three keys above. Its value is added as a fourth
        // key.
        bodyArgs.put("saltordersign", CommonUtils.saltordersign("app010", bodyArgs));
        Retrofit retrofit = RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit();
        // Unlike app003, there is no retryWhen and no try/catch around this setup, so a failure
        // while building the request propagates to the caller.
        retrofit.create(RetrofitApi.class).getLightAppList(CommonUtils.getRequestBody(bodyArgs))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new PretreatmentFunction<Object>() {
                    @Override
                    public Result<Object> onOther(Result<Object> result, String respStr) throws Exception {
                        // Math.min keeps substring within bounds for replies shorter than 50
                        // characters.
                        NTLog.i("test100===>getLightAppList", (times + "\n" +
                                respStr.substring(0, Math.min(50, respStr.length())) + "\n====="));
                        if(null != result) {
                            // result.respStr, not the respStr argument, is parsed here. It is
                            // replaced with the data object's JSON text and code becomes 1; a
                            // reply without data throws JSONException on the io thread.
                            JSONObject data = new JSONObject(result.respStr).getJSONObject("data");
                            result.code = 1;
                            result.respStr = data.toString();
                        }
                        return super.onOther(result, respStr);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onLogin(String respStr) {
                        if(null != mView) {
                            // -911 marks a login response here, where app003 uses -901.
                            mView.onGetLightAppListResult(times, -911, respStr);
                        }
                    }

                    @Override
                    public void onNext(Result<Object> result) {
                        if(null != mView) {
                            String hint;
                            // Every reply is reported with code -99. The hint is respStr only when
                            // both bean and respStr are non-null, otherwise "null?".
                            if(null != result.bean && null != result.respStr) {
                                hint = result.respStr;
                            }else {
                                hint="null?";
                            }
                            mView.onGetLightAppListResult(times, -99, hint);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if(null != mView) {
                            if(null != mView) {
                                mView.onGetLightAppListResult(times, -902,
                                        e.errorCode + ":" + e.errorMsg);
                            }
                        }
                    }
                });
    }

}
