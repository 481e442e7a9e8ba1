/*
 * Base Rx observer for requests that emit Result<T>, leaving onNext to subclasses. onError turns
 * any Throwable into an ApiException through ExceptionEngine and logs it. It then sends codes 472
 * and 475 to onLogin and every other code to onError(ApiException).
 */
package com.solvodor.common.network.retrofit.observer;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.exception.ExceptionEngine;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Function: 网络请求回调 Observer
 */
public abstract class ApiObserver<T> implements Observer<Result<T>> {
    private static final String TAG = ApiObserver.class.getSimpleName();

    /**
     * The Disposable is not stored, so this observer cannot cancel its own subscription.
     */
    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {

        //异常全部处理到ApiException中;
        ApiException apiException = ExceptionEngine.handleException(e);
        NTLog.e(TAG, apiException.errorMsg, apiException);
        NTLog.e(TAG, apiException.errorCode + "", apiException);
        NTLog.e(TAG, e.getLocalizedMessage());
        NTLog.i("===>", apiException.errorCode + ":" + apiException.errorMsg);

        // 472 / 475 需要重新登录
        switch (apiException.errorCode) {
            case 472:

                onLogin(apiException.errorMsg);
                break;
            case 475:
                onLogin(apiException.errorMsg);
                break;
            default:
                // Resolves to the abstract onError(ApiException) overload, not back into this
                // method.
                onError(apiException);
                break;
        }
    }

    public abstract void onLogin(String msg);


    public abstract void onError(ApiException e);
}
