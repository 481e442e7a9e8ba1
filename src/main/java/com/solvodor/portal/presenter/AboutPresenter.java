/*
 * Drives the About screen's update flow. checkVersion asks the server whether a newer build exists
 * for this package and version, and downloadApk starts the update download service for a given
 * package id. The check shows a progress dialog and runs the request on the IO scheduler with
 * preprocessing and auto-login retry. On the main thread it then hides the dialog and either
 * reports result code 43 or shows the update dialog. Every failure path hides the dialog and
 * reports code 43 with false.
 */
package com.solvodor.portal.presenter;

import android.content.Intent;
import android.widget.Toast;

import com.solvodor.common.core.service.DownloadUpdateService2;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.network.NetworkUtils;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.AutoLoginAndRetryFunction;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.NTCallback;
import com.solvodor.portal.view.iview.IAboutView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The type About presenter.
 * 关于界面presenter
 */
public class AboutPresenter extends BasePresenter<IAboutView>{

    private final static String TAG = "AboutPresenter";

    /**
     * 检测更新
     */
    public void checkVersion() {
        // Both mActivity and mView must be attached; without them nothing is requested and no
        // dialog is shown.
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return ;
        }

        try {

            Map<String, Object> app003Param = new HashMap<String, Object>();
            app003Param.put("platform", "Android");
            app003Param.put("bundleid", mActivity.getPackageName());
            // The version name is read from the installed package info. A failed lookup throws
            // into the catch below, which reports failure.
            app003Param.put("appversion", mActivity.getPackageManager().getPackageInfo( mActivity.getApplicationContext().getPackageName(), 0 ).versionName );
            // The signature is computed under the "app003" key after the other three entries are
            // already in the map.
            app003Param.put("saltordersign", CommonUtils.saltordersign("app003", app003Param));

            // The dialog is shown before subscribing. Each observer branch and the catch block
            // close it again.
            mView.refreshDialog(true);

            RetrofitUtils.getInstance(mActivity.getApplicationContext(),false).getRetrofit()
                    .create(RetrofitApi.class)
                    .checkVersion(CommonUtils.getRequestBody(app003Param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        // Runs on the IO thread and turns the raw body into a status.
                        // data.hasUpdate is kept as is when it is 0 or when app_apk_id is absent.
                        // Otherwise the id goes into respStr and is_auto_update, if present, is
                        // added to the status. For example, hasUpdate 1 with is_auto_update 1
                        // gives bean 2, while hasUpdate 0 gives bean 0 whatever the other fields
                        // are.
                        @Override
                        public Result<Object> onOther(Result<Object> result, String string) throws Exception {
                            JSONObject jsonObject = new JSONObject(string);
                            jsonObject = jsonObject.getJSONObject("data");

                            int checkStatus = jsonObject.getInt("hasUpdate");

                            if (checkStatus != 0 && jsonObject.has("app_apk_id")) {
                                result.respStr = jsonObject.getString("app_apk_id");

                                if (jsonObject.has("is_auto_update")) {
                                    checkStatus += jsonObject.getInt("is_auto_update");
                                }
                            }

                            result.bean = checkStatus;


                            // The base preprocessing still runs after bean and respStr are set,
                            // and its return value is what flows downstream.
                            Result<Object> parseResult =  super.onOther (result, string);

                            return parseResult;
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onNext(Result<Object> objectResult) {

                            if (mView != null) {
                                mView.refreshDialog(false);
                            }

                            // bean holds the boxed status from the map step. 0 reports code 43
                            // with true; any other value is passed with the package id to the
                            // update dialog.
                            if ((Integer) objectResult.bean == 0) {
                                if (mView != null) {
                                    mView.onResult(43, true);
                                }
                            } else {
                                if (mView != null) {
                                    mView.showUpdateDialog(objectResult.respStr, (Integer) objectResult.bean);
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException apiException) {

                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.onResult(43, false);
                            }
                        }

                        // A login response is handled the same way as an error: the dialog closes
                        // and code 43 is reported with false.
                        @Override
                        public void onLogin(String response) {

                            if (mView != null) {
                                mView.refreshDialog(false);
                                mView.onResult(43, false);
                            }
                        }
                    });

        } catch (Exception e) {
            // Covers failures before the request is sent, such as the package lookup or parameter
            // building, and reports them the same way as a server error.
            NTLog.e(TAG, e.getMessage(), e);
            if (mView != null) {
                mView.refreshDialog(false);
                mView.onResult(43, false);
            }
        }
    }

    /**
     * 请求服务下载文件
     * @param app_apk_id the app_apk_id
     */
    public void downloadApk(final  String app_apk_id) {
        // Starts DownloadUpdateService2 with the package id as the "app_apk_id" extra. Any network
        // state other than 0 starts the service at once. State 0 shows the hint first, and the
        // service then starts only from its complete callback.
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return ;
        }

        //判断网络状态，状态为0时先提示用户
        if (NetworkUtils.getNetWorkState(mActivity) != 0) {

            Intent intent = new Intent(mActivity, DownloadUpdateService2.class);
            intent.putExtra("app_apk_id",app_apk_id);
            mActivity.startService(intent); //启动service开始下载

        } else {

            CommonUtils.notWifiDownloadHint(mActivity, new NTCallback() {
                @Override
                public void complete() {

                    Intent intent =  new Intent(mActivity, DownloadUpdateService2.class);
                    intent.putExtra("app_apk_id",app_apk_id);
                    mActivity.startService(intent); //启动service开始下载
                }

                @Override
                public void failure(String strErr) {
                    // The prompt answers later, so mView is checked again before showing the
                    // cancel toast.
                    if (mView != null) {
                        mView.showToast("取消下载",Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

}
