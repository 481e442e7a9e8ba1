/*
 * Two presenter methods send a signed image upload and return the outcome to the attached
 * IUserInfoView. Each one builds a parameter map, signs it with CommonUtils.saltordersign and
 * sends it through RetrofitApi.uploadAvatar. The reply's "data.ret" field is mapped to a UserInfo
 * flag on an io thread. The view is then called on the Android main thread with that UserInfo and
 * a status string that marks success, login or error. Both methods depend on mActivity and mView
 * from BasePresenter being set before they are called.
 */
package com.solvodor.portal.presenter;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.UserInfo;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.AutoLoginAndRetryFunction;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.view.iview.IUserInfoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户信息前置操作类
 */
public class UserInfoPresenter extends BasePresenter<IUserInfoView> {
    private static final String TAG = "UserInfoPresenter";

    /**
     * 头像上传功能
     *
     * @param avatar64：头像内容
     */
    public void uploadAvatar(String avatar64) {
        // The Activity supplies the application context for RetrofitUtils, and the view receives
        // the result, so without both the call returns before any request is built.
        if (null == mActivity || null == mView) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        try {
            // Each call starts with a fresh map, so no fields from an earlier upload leak into the
            // signed body.
            Map<String, Object> parmes = new HashMap<>();
            parmes.put("content", avatar64);
            //签名
            String order = "photo";
            // The signature is computed over the map as it stands before "saltordersign" is added,
            // so the signature field itself is never part of what gets signed; reordering these
            // two steps would change the signed content.
            String signature = CommonUtils.saltordersign(order, parmes);
            parmes.put("saltordersign", signature);
            // 发送请求
            RetrofitApi apiService = RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit().create(RetrofitApi.class);
            // subscribeOn and the first observeOn keep the request and the JSON mapping on io
            // threads, while the later observeOn moves the ApiObserver callbacks to the main
            // thread, where touching the view is allowed.
            apiService.uploadAvatar(CommonUtils.getRequestBody(parmes))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<UserInfo>() {
                        // For a reply in non-standard format, the UserInfo is built from the raw
                        // JSON and stored in result.bean before the call is handed to the base
                        // onOther, whose return value is what travels down the stream.
                        @Override
                        public Result<UserInfo> onOther(Result<UserInfo> result, String json) throws Exception {
                            //非标准格式的数据
                            JSONObject object = new JSONObject(json);
                            // A reply without a "data" object or a "ret" string makes these
                            // getters throw inside the stream, so the failure reaches the observer
                            // rather than the surrounding catch.
                            JSONObject jsonObject = object.getJSONObject("data");
                            NTLog.i(TAG,json);
                            String ret = jsonObject.getString("ret");
                            //结果
                            UserInfo userInfo = new UserInfo();
                            // Only the exact string "1" sets the flag to true; "0", "2" or any
                            // other value sets it to false.
                            if(ret.equals("1"))
                            {
                                userInfo.setFlag(true);
                            }
                            else
                            {
                                userInfo.setFlag(false);
                            }
                            result.bean=userInfo;
                            return super.onOther(result, json);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<UserInfo>() {
                        UserInfo userInfo;
                        @Override
                        public void onNext(Result<UserInfo> result) {
                            //返回结果到view
                            if (null != mView) {
                                // The status string is the only thing that tells the view which
                                // call produced the result: "success" here and "success bg" for
                                // the background upload.
                                mView.onUploadPhotoResult(result.bean,"success");
                            }
                        }

                        @Override
                        public void onLogin(String msg) {
                            //未登录，这里需要重新登录
                            //这里可用通过返回一个结果对象来统一表示
                            if (null != mView) {
                                // A fresh UserInfo is sent together with "login", so the view gets
                                // a non-null object and can tell this case apart by the string
                                // alone.
                                mView.onUploadPhotoResult(new UserInfo(),"login");
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            //请求失败，输出失败结果
                            if (null != mView) {
                                // The error status is "error" followed by the numeric errorCode,
                                // so a code of 401 becomes "error401".
                                mView.onUploadPhotoResult(userInfo,"error"+e.errorCode);
                            }
                        }
                    });
        } catch (Exception e) {
            // Only failures while building or subscribing to the request arrive here, such as an
            // error from the signing step; they are logged and the view is not notified.
            NTLog.e(TAG, e.getMessage(), e);
            if (null != mView) {
                NTLog.i(TAG,e.getMessage());
            }
        }
    }

    /**
     * 背景上传功能
     *
     * @param filePath：背景内容
     */
    public void uploadBackground(String filePath) {
        // Uses the same guard as uploadAvatar: without the Activity or the view, nothing is sent.
        if (null == mActivity || null == mView) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        try {
            Map<String, Object> parmes = new HashMap<>();
            parmes.put("content", filePath);
            // Both methods call the same uploadAvatar endpoint with the same "photo" order, so
            // this extra field, which is signed along with the content, is the only thing in the
            // body that marks a background upload.
            parmes.put("isbgflag", "1");
            //签名
            String order = "photo";
            String signature = CommonUtils.saltordersign(order, parmes);
            parmes.put("saltordersign", signature);
            // 发送请求
            RetrofitApi apiService = RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit().create(RetrofitApi.class);
            apiService.uploadAvatar(CommonUtils.getRequestBody(parmes))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<UserInfo>() {
                        @Override
                        public Result<UserInfo> onOther(Result<UserInfo> result, String json) throws Exception {
                            //非标准格式的数据
                            JSONObject object = new JSONObject(json);
                            JSONObject jsonObject = object.getJSONObject("data");
                            NTLog.i(TAG,json);
                            String ret = jsonObject.getString("ret");
                            //结果
                            UserInfo userInfo = new UserInfo();
                            if(ret.equals("1"))
                            {
                                userInfo.setFlag(true);
                            }
                            else
                            {
                                userInfo.setFlag(false);
                            }
                            result.bean=userInfo;
                            return super.onOther(result, json);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<UserInfo>() {
                        UserInfo userInfo;
                        @Override
                        public void onNext(Result<UserInfo> result) {
                            //返回结果
                            if (null != mView) {
                                // "success bg" lets the shared onUploadPhotoResult callback tell
                                // this result apart from an avatar upload.
                                mView.onUploadPhotoResult(result.bean,"success bg");
                            }
                        }

                        @Override
                        public void onLogin(String msg) {
                            //未登录，这里需要重新登录
                            //这里可用通过返回一个结果对象来统一表示
                            if (null != mView) {
                                mView.onUploadPhotoResult(new UserInfo(),"login");
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            //请求失败，输出失败结果
                            if (null != mView) {
                                // Unlike uploadAvatar, the error status here adds errorMsg instead
                                // of errorCode, so the view must parse the two error strings
                                // differently.
                                mView.onUploadPhotoResult(userInfo,"error"+e.errorMsg);
                            }
                        }
                    });
        } catch (Exception e) {
            NTLog.e(TAG, e.getMessage(), e);
            if (null != mView) {
                NTLog.i(TAG,e.getMessage());
            }
        }
    }
}
