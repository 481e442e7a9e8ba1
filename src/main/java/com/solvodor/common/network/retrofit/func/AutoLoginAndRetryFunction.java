/*
 * Shaped as an RxJava retryWhen handler: each upstream error is examined on an IO thread, and an
 * ApiException with code 471 triggers one auto-login request. If the login observer has marked
 * success, a value is emitted, which makes retryWhen resubscribe to the original request;
 * otherwise an error ends the chain. The attempt counter and outcome flags are instance fields, so
 * one instance allows a single login attempt over its whole life and any sharing of an instance
 * shares that attempt. Results are delivered back on the Android main thread.
 */
package com.solvodor.common.network.retrofit.func;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.LoginUserInfo;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 收到471错误时自动登录并重试一次
 */
public class AutoLoginAndRetryFunction implements Function<Observable<Throwable>, ObservableSource<?>> {

    private static final String TAG = AutoLoginAndRetryFunction.class.getSimpleName();
    /**
     * count is never reset, so a second 471 on the same instance goes straight to the rethrow
     * path.
     */
    private static final int maxCount = 1;
    private int count = 0;
    /**
     * Written by the login observer's callbacks and read right after subscribing to choose between
     * the retry signal and the failure error.
     */
    private boolean isComplete = false;
    /**
     * Stays -1 unless the login observer's onLogin sets 475; it becomes the code of the auto-login
     * failure error.
     */
    private int errorCode = -1;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> observable) throws Exception {
        return observable.observeOn(Schedulers.io()).flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                if (throwable instanceof ApiException) {
                    if (((ApiException) throwable).errorCode == 471) {
                        // Post-increment compares the old value: the first 471 sees 0 < 1 and
                        // tries to log in, later ones see 1 or more and fall through to rethrow
                        // the original error.
                        if (count++ < maxCount) {
                            // Without a context no login request is sent, and isComplete is still
                            // false, so the failure error is returned.
                            if (CommonUtils.mContext != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("autologin", "1");
                                // The signature is computed over the map while it holds only the
                                // autologin entry, before the signature itself is added.
                                map.put("saltordersign", CommonUtils.saltordersign("autoLogin", map));
                                RetrofitUtils.getInstance(CommonUtils.mContext, false).getRetrofit()
                                        .create(RetrofitApi.class).autoLogin(CommonUtils.getRequestBody(map))
                                        .map(new PretreatmentFunction<LoginUserInfo>() {
                                            @Override
                                            public Result<LoginUserInfo> onOther(Result<LoginUserInfo> result, String param) throws Exception {
                                                if (result != null) {
                                                    result.bean = CommonUtils.loginBack(result, "471");
                                                }
                                                // Sets the global isZH flag to true only when the
                                                // returned user's iszh is "1".
                                                CommonUtils.isZH = result.bean.getIszh().equals("1");
                                                return super.onOther(result, param);
                                            }
                                        }).subscribe(new ApiObserver<LoginUserInfo>() {
                                            @Override
                                            public void onNext(Result<LoginUserInfo> value) {
                                                NTLog.i(TAG, value.respStr);
                                                isComplete = true;
                                            }

                                            @Override
                                            public void onLogin(String msg) {
                                                isComplete = false;
                                                errorCode = 475;
                                            }

                                            @Override
                                            public void onError(ApiException e) {
                                                isComplete = false;
                                            }
                                        });
                            }
                            // The outcome is taken from isComplete as it stands when subscribe
                            // returns; a value triggers the retry, an error carries errorCode, -1
                            // by default or 475 after onLogin.
                            return isComplete ? Observable.just("自动登录完成") : Observable.error(new ApiException(errorCode,"自动登录失败", new RuntimeException()));
                        }
                    }
                }
                // Non-ApiException errors, other codes, and a 471 after the single attempt all end
                // the chain with the original error.
                return Observable.error(throwable);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }
}
