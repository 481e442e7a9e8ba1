/*
 * Fetches one page of portal entries for the bound view through a signed request, and keeps a
 * second load from starting while one is still in flight. getPortal checks that an activity, a
 * view and a logged-in user and device are present, builds and signs the page parameters, runs the
 * call on an IO thread and delivers the parsed list back on the main thread. The portalLoading
 * flag is set just before the request and cleared in every outcome, whether success, login
 * required, error, or a failure while building the request, so a later call can run again.
 */
package com.solvodor.portal.presenter;

import android.widget.Toast;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.Portal;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.AutoLoginAndRetryFunction;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.view.iview.IPortalView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 门户业务逻辑
 */
public class PortalPresenter extends BasePresenter<IPortalView> {
    private static final String TAG = PortalPresenter.class.getSimpleName();

    /**
     * While true, getPortal returns at once. It is set only after the login check passes, and each
     * callback and the catch block reset it even when the view has gone.
     */
    private boolean portalLoading = false;   //门户加载标识

    /**
     * 获取页面数据
     *
     * @param page 页码
     * @param rows 页面大小
     */
    public synchronized void getPortal(int page, int rows) {
        if (portalLoading) return;

        if (mActivity != null && mView != null) {
            //判断是否登录
            if (null == CommonUtils.mUserInfo || null == CommonUtils.mDeviceInfo) {
                mView.jumpLogin();
                return;
            }

            portalLoading = true;

            try {
                Map<String, Object> params = new HashMap<>();
                // A page of 0 is sent as 1, so callers may pass 0 for the first page; any other
                // value, including a negative one, passes through unchanged.
                params.put("page", page == 0 ? 1 : page);// 页码
                params.put("rows", rows);   //每页展示数量
                // The signature covers page and rows only and is computed before it is added
                // itself, so any further parameter must be put into the map before this line.
                String signStr = CommonUtils.saltordersign("app023", params);   //得到签名串
                params.put("saltordersign", signStr);   //将签名加入请求体

                /**
                 * 发送请求
                 */
                RetrofitUtils.getInstance(mActivity.getApplicationContext(), false)
                        .getRetrofit()
                        .create(RetrofitApi.class)
                        .getPortalList(CommonUtils.getRequestBody(params))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(new PretreatmentFunction<ArrayList<Portal>>() {
                        })
                        .retryWhen(new AutoLoginAndRetryFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<ArrayList<Portal>>() {
                            @Override
                            public void onNext(Result<ArrayList<Portal>> result) {
                                if (mView != null)
                                    mView.onPortalResult(true, result.bean, "success");
                                portalLoading = false;
                            }

                            @Override
                            public void onLogin(String msg) {
                                if (mView != null) {
                                    mView.onPortalResult(false, null, msg);
                                    mView.jumpLogin();
                                }
                                portalLoading = false;
                            }

                            @Override
                            public void onError(ApiException apiException) {
                                if (mView != null) {
                                    mView.onPortalResult(false, null, apiException.errorMsg);
                                    mView.showToast(apiException.errorMsg, Toast.LENGTH_LONG);
                                }
                                portalLoading = false;
                            }
                        });
            } catch (Exception e) {
                // Reached only for failures while building or subscribing the request; exceptions
                // raised inside the stream arrive through onError instead.
                NTLog.e(TAG, e.getMessage(), e);
                if (mView != null) {
                    mView.onPortalResult(false, null, mActivity.getString(R.string.data_parse_error_hint));
                    mView.showToast(mActivity.getString(R.string.data_parse_error_hint), Toast.LENGTH_LONG);
                }
                portalLoading = false;
            }
        } else {
            NTLog.e(TAG, "mActivity or mView is null object");
        }
    }

}
