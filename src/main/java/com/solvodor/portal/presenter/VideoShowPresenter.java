/*
 * Fetches a video from the server as a base64 string, decodes it to an .mp4 file in the cache
 * directory, and gives a TempVideo to the attached ITemp view. The request is signed and sent on
 * an io thread, and the reply's "data" object is turned into a TempVideo inside the
 * PretreatmentFunction map step. The result is delivered on the main thread through onTempResult,
 * and the same callback is used for success, login and error.
 */
package com.solvodor.portal.presenter;

import android.content.Context;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.TempVideo;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.AutoLoginAndRetryFunction;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.Base64FileUtilsQ;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.view.iview.ITemp;
import com.solvodor.portal.view.ui.spot.utils.FileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频展示前置操作类
 */
public class VideoShowPresenter extends BasePresenter<ITemp> {

    private static final String TAG = "VideoShowPresenter";

    /**
     * 获取展示视频的base64，并将base64转为文件
     *
     */
    public void getVideo(Context context,String action) {
        // Without the Activity there is no application context for RetrofitUtils, and without the
        // view there is no place to deliver the result.
        if (null == mActivity || null == mView) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        try {
            Map<String, Object> parmes = new HashMap<>();
            //签名
            String order = "file001";
            // The map is still empty here, so the signature covers only the "file001" order and
            // the body carries nothing but the signature.
            String signature = CommonUtils.saltordersign(order, parmes);
            parmes.put("saltordersign", signature);

            // 发送请求
            RetrofitApi apiService = RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit().create(RetrofitApi.class);
            // The context argument is captured by the map function below and is used only to find
            // the cache directory once the reply arrives on the io thread.
            apiService.testVideo(CommonUtils.getRequestBody(parmes))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<TempVideo>() {
                        @Override
                        public Result<TempVideo> onOther(Result<TempVideo> result, String json) throws Exception {
                            NTLog.i(TAG,json);
                            //非标准格式的数据
                            JSONObject object = new JSONObject(json);
                            JSONObject jsonObject = object.getJSONObject("data");

                            // Both "name" and "video" must be strings in "data"; if either is
                            // missing, the getter throws in the stream and the observer's error
                            // path runs instead of onNext.
                            String temp_name = jsonObject.getString("name");
                            String str_file = jsonObject.getString("video");

                            //结果
                            TempVideo tempVideo = new TempVideo();
                            // Decoding happens on the io thread because the base64 payload for a
                            // video can be large; the file is written under the cache path with a
                            // name from FileUtils.rename using "cache" and ".mp4".
                            File video = Base64FileUtilsQ.decoderBase64File(str_file, Base64FileUtilsQ.getPathCache(context),FileUtils.rename("cache",".mp4"));
                            tempVideo.tempName = temp_name;
                            tempVideo.file = video;
                            // The TempVideo holds the decoded file, its path and the original
                            // base64 text, so the payload stays in memory together with its copy
                            // on disk.
                            tempVideo.temp64 = str_file;
                            tempVideo.tempUrl = video.getPath();
                            result.bean = tempVideo;
                            return super.onOther(result, json);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<TempVideo>() {
                        TempVideo models;
                        @Override
                        public void onNext(Result<TempVideo> result) {
                            //返回结果到view
                            if (null != mView) {
                                    mView.onTempResult(result.bean);

                            }
                        }

                        @Override
                        public void onLogin(String msg) {
                            //未登录，这里需要重新登录
                            //这里可用通过返回一个结果对象来统一表示
                            if (null != mView) {
                                // Login and error both call onTempResult with the observer's
                                // models field, the same callback used on success, so the view
                                // cannot tell these outcomes apart by the call alone.
                                mView.onTempResult(models);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            //请求失败，输出失败结果
                            if (null != mView) {
                                mView.onTempResult(models);
                            }
                        }
                    });
        } catch (Exception e) {
            // Only setup failures, such as signing or creating the service, are caught here; they
            // are logged and the view is not told.
            NTLog.e(TAG, e.getMessage(), e);
            if (null != mView) {
                NTLog.i(TAG,e.getMessage());
            }
        }
    }
}
