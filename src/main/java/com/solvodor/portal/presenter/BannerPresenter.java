/*
 * Requests the long banner for an icon name and carousel time, signs the request, and hands the
 * result to the bound IBannerLong view. The network call runs on an io scheduler. There the
 * response's data object is parsed and, when a banner is flagged, its Base64 picture is written to
 * a file. Retries go through AutoLoginAndRetryFunction, and delivery then switches to the Android
 * main thread. Each of the three observer callbacks ends in onBannerResult while a view is bound.
 * The presenter must be bound first, since mActivity supplies both the context and the file path.
 */
package com.solvodor.portal.presenter;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.BannerLong;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.AutoLoginAndRetryFunction;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.Base64FileUtilsQ;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.view.iview.IBannerLong;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BannerPresenter extends BasePresenter<IBannerLong> {
    private static final String TAG = "BannerPresenter";
    /**
     * Written on the io thread from each response's showLongFlag, and true only when that flag is
     * exactly "1".
     */
    private boolean hasNewBanner;

    public void getLongBanner(String iconName,String carouseltime) {
        // Without a bound view and activity, no request is sent and the view gets no callback at
        // all.
        if(mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }


        try {

            Map<String, Object> pmap = new HashMap<>();
            pmap.put("iconName", iconName);
            pmap.put("carouseltime",carouseltime);
            // The signature is computed over the two parameters before it is added, so it is not
            // part of its own input; the request body then carries all three entries.
            String saltordersign = CommonUtils.saltordersign("apppic02", pmap);
            pmap.put("saltordersign", saltordersign);
            //获取广告图片信息
            RetrofitUtils.getInstance(mActivity.getApplicationContext(),false)
                    .getRetrofit()
                    .create(RetrofitApi.class)
                    .getBannerLong(CommonUtils.getRequestBody(pmap))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<BannerLong>() {
                        @Override
                        public Result<BannerLong> onOther(Result<BannerLong> bannerLongResult, String response) throws Exception {
                            // Works on the raw response text rather than on the parsed bean. A
                            // missing data object or field makes JSONObject throw, which fails the
                            // stream instead of reaching the catch block below.
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                            hasNewBanner = jsonObject.getString("showLongFlag").equals("1");
                            NTLog.i(TAG, response);
                            if (hasNewBanner) {
                                String iconPic = jsonObject.getString("iconPic");
                                String iconNameJson = jsonObject.getString("iconName");
                                // The picture is decoded into the ad directory under a name joined
                                // from the request's carousel time and the server's icon name, so
                                // "30" and "spring" give "30_spring".
                                File file = Base64FileUtilsQ.decoderBase64File(iconPic, Base64FileUtilsQ.getPathAD(mActivity),carouseltime+"_"+iconNameJson);
                                BannerLong bl = new BannerLong();
                                bl.setIconPic(iconPic);
                                bl.setIconName(iconNameJson);
                                // Keeps both names: the one the server returned and the one this
                                // call asked for.
                                bl.setIconName01(iconName);
                                bl.setFile(file);
                                // When the flag is not "1", the bean is left as it came out of the
                                // pretreatment step.
                                bannerLongResult.bean = bl;
                            } else {
                                NTLog.i(TAG, "no picture");
                            }
                            return super.onOther(bannerLongResult,response);
                        }
                    }).retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<BannerLong>() {
                        // Never assigned, so onLogin and onError pass null to the view.
                        BannerLong bannerLong;

                        @Override
                        public void onNext(Result<BannerLong> bannerLongResult) {

                            if (mView != null) {
                                mView.onBannerResult(bannerLongResult.bean);
                            }
                        }

                        @Override
                        public void onLogin(String message) {
                            if(mView != null) {
                                mView.onBannerResult(bannerLong);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            if(mView != null) {
                                mView.onBannerResult(bannerLong);
                            }
                        }
                    });

        } catch (Exception e) {
            // Only exceptions raised while building and subscribing the request land here;
            // failures inside the stream go to the observer.
            NTLog.e(TAG, e.getMessage(), e);
            if(mView != null) {
                NTLog.e(TAG, e.getMessage());
            }
        }


    }

}
