/*
 * Sends a one-shot request with onshow "0" and type "2", signed under the "iconset" key, to the
 * adNoMore endpoint and reports success to the attached view. The call runs on the IO scheduler,
 * passes through the shared response preprocessing and the auto-login retry, and is delivered on
 * the main thread. Only success reaches the view, because the error and login callbacks are empty.
 */
package com.solvodor.portal.presenter;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.AutoLoginAndRetryFunction;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.view.iview.IAdView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * The type AD presenter.
 * 广告presenter实现
 */
public class ADPresenter extends BasePresenter<IAdView> {

    private final static String TAG = "ADPresenter";

    /**
     * Needs mActivity and mView from BasePresenter to be set before the call; otherwise it only
     * logs and returns.
     */
    public void noMore () {

        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return ;
        }
        try {

            Map<String, Object> iconsetParam = new HashMap<String, Object>();
            iconsetParam.put("onshow", "0");
            iconsetParam.put("type", "2");
            // The signature is computed from the map as filled so far, so it is put in after the
            // other two entries.
            iconsetParam.put("saltordersign", CommonUtils.saltordersign("iconset", iconsetParam));

            RetrofitUtils.getInstance(mActivity.getApplicationContext(),false).getRetrofit()
                    .create(RetrofitApi.class)
                    .adNoMore(CommonUtils.getRequestBody(iconsetParam))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        // Adds no parsing of its own and passes on whatever the base preprocessing
                        // returns.
                        @Override
                        public Result<Object> onOther(Result<Object> result, String string) throws Exception {
                            Result<Object> parseResult =  super.onOther(result, string);

                            return parseResult;
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onNext(Result<Object> objectResult) {

                            // The view may have been detached while the request was in flight, so
                            // it is checked again before being told.
                            if (mView == null) {
                                return;
                            }

                            mView.noMore(true, "");
                        }
                        @Override
                        public void onError(ApiException apiException) {
                        }

                        @Override
                        public void onLogin(String response) {
                        }
                    });
        } catch (Exception e) {
            // Catches failures while building the request or subscribing; these are only logged
            // and the view is not notified.
            NTLog.e(TAG, e.getMessage(), e);
            if (mView != null) {
                NTLog.e(TAG, e.getMessage());
            }
        }
    }


}
