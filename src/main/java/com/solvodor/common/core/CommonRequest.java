package com.solvodor.common.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.solvodor.common.core.api.DeviceInfo;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.AppC2SInfo;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.AutoLoginAndRetryFunction;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.Constants;
import com.solvodor.common.utils.NTHttpCallback;
import com.solvodor.esafejni.SafeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that each build a signed parameter map, post it through RetrofitApi, and report
 * to an NTHttpCallback. Most methods first require a registered device id in shared preferences.
 */
public class CommonRequest {//其他系列化接口
    public static final String wordPicodeError = "t图形验证码解析失败";
    private static final String TAG = "CommonRequest";
    /**
     * A shared pool of five threads for work that must leave the caller's thread: the
     * installed-app scan and the log upload.
     */
    private static ExecutorService mExecutor = Executors.newFixedThreadPool(5);

    /**
     * 发送设备的GPS信息
     *
     * @param context
     * @param callback
     */
    public static void sendGPSInfo(final Context context, final NTHttpCallback callback) {
        // Lazily creates the shared DeviceInfo from the application context so it outlives the
        // caller's Activity; every method here does the same before its request.
        if (CommonUtils.mDeviceInfo == null) {
            CommonUtils.mDeviceInfo = new DeviceInfo(context.getApplicationContext());
        }

        //发送GPS信息
        SharedPreferences sp = context.getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
        // An empty "devid" means the device is not registered yet; the request is not sent and the
        // callback gets onFailure.
        final String deviceStr = sp.getString("devid", "");
        if (TextUtils.isEmpty(deviceStr)) {
            NTLog.e(TAG, "设备尚未注册，设备ID为空");
            if (callback != null) {
                callback.onFailure("设备尚未注册，设备ID为空");
            }
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("devid", deviceStr);
        // Longitude and latitude are sent as strings from whatever CommonUtils holds at call time;
        // nothing here refreshes them.
        param.put("longitude", "" + CommonUtils.longitude);
        param.put("latitude", "" + CommonUtils.latitude);
        // The signature is computed over the map before it holds "saltordersign", so the sign
        // entry itself is not signed; the same order is kept in every method.
        String saltordersign = CommonUtils.saltordersign("app006", param);
        param.put("saltordersign", saltordersign);
        try {
            RetrofitUtils retrofitUtils = RetrofitUtils.getInstance(context.getApplicationContext(), false);
            // Results stay on the io scheduler, so this callback runs off the main thread and must
            // not touch views directly.
            retrofitUtils.getRetrofit().create(RetrofitApi.class)
                    .sendGPSInfo(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .subscribe(new ApiObserver<Object>() {

                        @Override
                        public void onNext(Result<Object> result) {//业务数据
                            NTLog.i(TAG, "发送GPS信息成功:" + result.respStr);
                            if (callback != null) {
                                callback.onSuccess(result.respStr);
                            }
                        }

                        @Override
                        public void onError(ApiException exception) {//包含登录过期
                            NTLog.e(TAG, "发送GPS信息失败:" + exception.errorMsg, exception);
                            if (callback != null) {
                                callback.onFailure(exception.errorMsg);
                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {//登录过期
                            NTLog.e(TAG, "发送GPS信息失败:" + errorMsg);
                            if (callback != null) {
                                callback.onLogin(errorMsg);
                            }
                        }

                    });
        } catch (Exception e) {
            NTLog.e(TAG, "发送GPS信息失败:" + e.getMessage(), e);
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }

    /**
     * 轻应用或者portal的点击透传后台
     *
     * @param context
     * @param callback
     */
    public static void sendClickEvent(final Context context, int type, String light_app_id, final NTHttpCallback callback) {
        // The device id is only checked for registration here; it is not put into the request.
        final SharedPreferences sp = context.getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
        String deviceStr = sp.getString("devid", "");
        if (TextUtils.isEmpty(deviceStr)) {
            NTLog.e(TAG, "设备尚未注册，设备ID为空");
            if (callback != null) {
                callback.onFailure("设备尚未注册，设备ID为空");
            }
            return;
        }

        Map<String, Object> param = new HashMap<>();
        // The type is sent as a string, for example 3 becomes "3".
        param.put("type", type + "");
        param.put("light_app_id", light_app_id);
        // Signed with the tag "msgnum"; the server checks the sign against the tag and the same
        // keys, so both must change together.
        String saltordersign = CommonUtils.saltordersign("msgnum", param);
        param.put("saltordersign", saltordersign);

        try {
            RetrofitUtils retrofitUtils = RetrofitUtils.getInstance(context.getApplicationContext(), false);
            retrofitUtils.getRetrofit().create(RetrofitApi.class)
                    .sendClickEvent(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .subscribe(new ApiObserver<Object>() {

                        @Override
                        public void onError(ApiException exception) {//包含登录过期
                            NTLog.e(TAG, "发送轻应用或者portal的点击事件到后台失败:" + exception.errorMsg, exception);
                            if (callback != null) {
                                callback.onFailure(exception.errorMsg);
                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {//登录过期
                            NTLog.e(TAG, "发送轻应用或者portal的点击事件到后台失败:" + errorMsg);
                            if (callback != null) {
                                callback.onLogin(errorMsg);
                            }
                        }

                        @Override
                        public void onNext(Result<Object> result) {//业务数据
                            NTLog.i(TAG, "发送轻应用或者portal的点击事件到后台成功:" + result.respStr);
                            if (callback != null) {
                                callback.onSuccess(result.respStr);
                            }
                        }

                    });
        } catch (Exception e) {
            NTLog.e(TAG, "发送轻应用或者portal的点击事件到后台失败:" + e.getMessage(), e);
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }

    /**
     * 发送设备已安装应用列表(安装应用列表维度)
     *
     * @param context
     * @param callback
     */
    public static synchronized void sendInstalledApp(final Context context, final NTHttpCallback callback) {
        if (CommonUtils.mDeviceInfo == null) {
            CommonUtils.mDeviceInfo = new DeviceInfo(context.getApplicationContext());
        }

        SharedPreferences sp = context.getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
        final String deviceStr = sp.getString("devid", "");
        if (TextUtils.isEmpty(deviceStr)) {
            NTLog.e(TAG, "设备尚未注册，设备ID为空");
            if (callback != null) {
                callback.onFailure("设备尚未注册，设备ID为空");
            }
            return;
        }

        // The app scan and string building run on the pool, so this synchronized method only holds
        // its lock while checking the device id and queueing the task; two calls can still upload
        // at the same time.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<AppC2SInfo> listAppInfo = CommonUtils.getInstalledAppForResolveInfo(context);
                // The request body is built by hand as a JSON string:
                // {"devid":...,"applist":[...]}. App names and versions are inserted without
                // escaping.
                String data = "{\"devid\":\"" + deviceStr + "\",\"applist\":[";
                // For an empty app list the body is {"devid":"<id>","applist":[]}; the first entry
                // has no leading comma and each later one starts with one.
                for (int i = 0; i < listAppInfo.size(); i++) {
                    AppC2SInfo appInfo = listAppInfo.get(i);
                    if (i == 0) {
                        data += ("{\"appnm\":\"" + appInfo.getAppnm() + "\",\"bundleid\":\"" + appInfo.getBundleid() + "\",\"appversion\":\"" + appInfo.getAppversion() + "\",\"devid\":\"" + deviceStr + "\",\"flagsystem\":\"" + appInfo.getFlag_system() + "\"}");
                    } else {
                        data += (",{\"appnm\":\"" + appInfo.getAppnm() + "\",\"bundleid\":\"" + appInfo.getBundleid() + "\",\"appversion\":\"" + appInfo.getAppversion() + "\",\"devid\":\"" + deviceStr + "\",\"flagsystem\":\"" + appInfo.getFlag_system() + "\"}");
                    }
                }
                data += "]}";
                try {
                    RetrofitUtils retrofitUtils = RetrofitUtils.getInstance(context.getApplicationContext(), false);
                    retrofitUtils.getRetrofit().create(RetrofitApi.class)
                            .sendInstalledApp(CommonUtils.getRequestBody(data))
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .map(new PretreatmentFunction<Object>() {
                            })
                            .retryWhen(new AutoLoginAndRetryFunction())
                            .subscribe(new ApiObserver<Object>() {

                                @Override
                                public void onNext(Result<Object> result) {//业务数据
                                    NTLog.i(TAG, "发送设备已安装应用列表成功:" + result.respStr);
                                    if (callback != null) {
                                        callback.onSuccess(result.respStr);
                                    }
                                }

                                @Override
                                public void onError(ApiException exception) {//包含登录过期
                                    NTLog.e(TAG, "发送设备已安装应用列表失败:" + exception.errorMsg, exception);
                                    if (callback != null) {
                                        callback.onFailure(exception.errorMsg);
                                    }
                                }

                                @Override
                                public void onLogin(String errorMsg) {//登录过期
                                    NTLog.e(TAG, "发送设备已安装应用列表失败:" + errorMsg);
                                    if (callback != null) {
                                        callback.onLogin(errorMsg);
                                    }
                                }

                            });
                } catch (Exception e) {
                    NTLog.e(TAG, "发送设备已安装应用列表失败:" + e.getMessage(), e);
                    if (callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }


            }
        });
    }

    /**
     * 发送设备已卸载应用
     *
     * @param context
     * @param appInfo
     * @param callback
     */
    public static void sendUninstallApp(final Context context, AppC2SInfo appInfo, final NTHttpCallback callback) {
        if (CommonUtils.mDeviceInfo == null) {
            CommonUtils.mDeviceInfo = new DeviceInfo(context.getApplicationContext());
        }

        SharedPreferences sp = context.getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
        final String deviceStr = sp.getString("devid", "");
        if (TextUtils.isEmpty(deviceStr)) {
            NTLog.e(TAG, "设备尚未注册，设备ID为空");
            if (callback != null) {
                callback.onFailure("设备尚未注册，设备ID为空");
            }
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("devid", deviceStr);
        param.put("appnm", appInfo.getAppnm());
        param.put("bundleid", appInfo.getBundleid());
        String saltordersign = CommonUtils.saltordersign("and006", param);
        param.put("saltordersign", saltordersign);
        try {
            RetrofitUtils retrofitUtils = RetrofitUtils.getInstance(context.getApplicationContext(), false);
            retrofitUtils.getRetrofit().create(RetrofitApi.class)
                    .sendUninstallApp(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        /**
                         * 返回其他info(用来处理data部分)
                         * @param result {@link Result#bean}
                         */
                        @Override
                        public Result<Object> onOther(Result<Object> result, String info) throws Exception {
                            // The response must hold a "data" object with an integer "state"; a
                            // missing key throws here, and the request ends in onError instead of
                            // onNext.
                            JSONObject object = new JSONObject(info);
                            JSONObject data = object.getJSONObject("data");
                            // Only state 1 counts as uninstalled; any other value makes bean
                            // false, and onNext reports failure.
                            boolean resultState = data.getInt("state") == 1;
                            result.bean = resultState;//设置isUninstall状态
                            return super.onOther(result, info);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .subscribe(new ApiObserver<Object>() {

                        @Override
                        public void onNext(Result<Object> result) {//业务数据
                            // Safe to cast only because the onOther override above always puts a
                            // Boolean into bean.
                            boolean isUninstall = (boolean) result.bean;
                            NTLog.i(TAG, "发送设备已卸载应用:" + result.respStr);
                            if (isUninstall) {
                                if (callback != null) {
                                    callback.onSuccess(result.respStr);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure("发送设备已卸载应用失败");
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException exception) {//包含登录过期
                            NTLog.e(TAG, "发送设备已卸载应用失败:" + exception.errorMsg, exception);
                            if (callback != null) {
                                callback.onFailure(exception.errorMsg);
                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {//登录过期
                            NTLog.e(TAG, "发送设备已卸载应用失败:" + errorMsg);
                            if (callback != null) {
                                callback.onLogin(errorMsg);
                            }
                        }

                    });
        } catch (Exception e) {
            NTLog.e(TAG, "发送设备已卸载应用失败:" + e.getMessage(), e);
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }

    /**
     * 发送指令执行完成
     *
     * @param context
     * @param command_id 指令ID
     * @param callback
     */
    public static void sendCommandComplete(final Context context, String command_id, final NTHttpCallback callback) {
        if (CommonUtils.mDeviceInfo == null) {
            CommonUtils.mDeviceInfo = new DeviceInfo(context.getApplicationContext());
        }
        SharedPreferences sp = context.getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
        String deviceStr = sp.getString("devid", "");
        if (TextUtils.isEmpty(deviceStr)) {
            NTLog.e(TAG, "设备尚未注册，设备ID为空");
            if (callback != null) {
                callback.onFailure("设备尚未注册，设备ID为空");
            }
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("command_id", command_id);//指令id
        param.put("exeRs", "SUCCESS");
        String saltordersign = CommonUtils.saltordersign("commandrs", param);
        param.put("saltordersign", saltordersign);
        try {
            RetrofitUtils retrofitUtils = RetrofitUtils.getInstance(context.getApplicationContext(), false);
            retrofitUtils.getRetrofit().create(RetrofitApi.class)
                    .sendCommandComplete(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {//这里可以对data中具体的内容(Json Object)进行各种类型的转换,默认解析为String)
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {

                        @Override
                        public void onNext(Result<Object> result) {//业务数据
                            NTLog.i(TAG, "发送指令执行完成回馈成功:" + result.respStr);
                            if (callback != null) {
                                callback.onSuccess(result.respStr);
                            }
                        }

                        @Override
                        public void onError(ApiException exception) {//包含登录过期
                            NTLog.e(TAG, "发送指令执行完成回馈失败:" + exception.errorMsg, exception);
                            if (callback != null) {
                                callback.onFailure(exception.errorMsg);
                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {//登录过期
                            NTLog.e(TAG, "发送指令执行完成回馈失败:" + errorMsg);
                            if (callback != null) {
                                callback.onLogin(errorMsg);
                            }
                        }

                    });
        } catch (Exception e) {
            NTLog.e(TAG, "发送指令执行完成回馈失败:" + e.getMessage(), e);
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }

    /**
     * 三方app入准检查.
     *
     * @param context
     * @param bundleid app bundleid
     * @param callback 回调
     */
    public static void checkAppFromServer(Context context, String bundleid, String appVersion, final NTHttpCallback callback) {
        if (CommonUtils.mDeviceInfo == null) {
            CommonUtils.mDeviceInfo = new DeviceInfo(context.getApplicationContext());
        }
        SharedPreferences sp = context.getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
        String deviceStr = sp.getString("devid", "");
        if (TextUtils.isEmpty(deviceStr)) {
            NTLog.e(TAG, "设备尚未注册，设备ID为空");
            if (callback != null) {
                callback.onFailure("设备尚未注册，设备ID为空");
            }
            return;
        }

        Map<String, Object> param = new HashMap<>();
        // Reads "devid" again from the same file; the value equals deviceStr checked above.
        SharedPreferences sp1 = context.getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
        param.put("devid", sp1.getString("devid", ""));
        param.put("bundleid", bundleid);
        param.put("appversion", appVersion);
        String saltordersign = CommonUtils.saltordersign("app008", param);
        param.put("saltordersign", saltordersign);

        try {
            // Passes the context as given, not the application context, to
            // RetrofitUtils.getInstance.
            RetrofitUtils retrofitUtils = RetrofitUtils.getInstance(context, false);
            retrofitUtils.getRetrofit().create(RetrofitApi.class)
                    .checkAppFromServer(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {//这里可以对data中具体的内容(Json Object)进行各种类型的转换,默认解析为String)
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {

                        @Override
                        public void onNext(Result<Object> result) {//业务数据
                            NTLog.i(TAG, "三方应用准入检查:" + result.respStr);
                            if (callback != null) {
                                callback.onSuccess(result.respStr);
                            }
                        }

                        @Override
                        public void onError(ApiException exception) {//包含登录过期
                            NTLog.e(TAG, "三方应用准入检查失败:" + exception.errorMsg, exception);
                            if (callback != null) {
                                callback.onFailure(exception.errorMsg);
                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {//登录过期
                            NTLog.e(TAG, "三方应用准入检查失败:" + errorMsg);
                            if (callback != null) {
                                callback.onLogin(errorMsg);
                            }
                        }

                    });
        } catch (Exception e) {
            NTLog.e(TAG, "三方应用准入检查失败:" + e.getMessage(), e);
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }

    /**
     * 封装好的方法。检查后台是否有新的版本可以更新
     *
     * @param context
     * @param bundleid   app bundleid
     * @param appVersion 当前的版本号
     * @param callback   回调
     */
    public static void checkAppVersionFromServer(Context context, String bundleid, String appVersion, final NTHttpCallback callback) {
        if (CommonUtils.mDeviceInfo == null) {
            CommonUtils.mDeviceInfo = new DeviceInfo(context.getApplicationContext());
        }
        SharedPreferences sp = context.getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
        String deviceStr = sp.getString("devid", "");
        if (TextUtils.isEmpty(deviceStr)) {
            NTLog.e(TAG, "设备尚未注册，设备ID为空");
            if (callback != null) {
                callback.onFailure("设备尚未注册，设备ID为空");
            }
            return;
        }

        Map<String, Object> param = new HashMap<>();
        SharedPreferences sp1 = context.getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
        param.put("devid", sp1.getString("devid", ""));
        param.put("bundleid", bundleid);
        param.put("appversion", appVersion);//当前小程序的版本号
        // The platform is fixed to "Android" so the server returns versions for this platform.
        param.put("platform", "Android");
        String saltordersign = CommonUtils.saltordersign("app015", param);
        param.put("saltordersign", saltordersign);

        try {
            RetrofitUtils retrofitUtils = RetrofitUtils.getInstance(context, false);
            retrofitUtils.getRetrofit().create(RetrofitApi.class)
                    .checkAppVersionFromServer(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {//这里可以对data中具体的内容(Json Object)进行各种类型的转换,默认解析为String)
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {

                        @Override
                        public void onNext(Result<Object> result) {//业务数据
                            NTLog.i(TAG, "三方应用版本检查:" + result.respStr);
                            if (callback != null) {
                                callback.onSuccess(result.respStr);
                            }
                        }

                        @Override
                        public void onError(ApiException exception) {//包含登录过期
                            NTLog.e(TAG, "三方应用版本检查失败:" + exception.errorMsg, exception);
                            if (callback != null) {
                                callback.onFailure(exception.errorMsg);
                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {//登录过期
                            NTLog.e(TAG, "三方应用版本检查失败:" + errorMsg);
                            if (callback != null) {
                                callback.onLogin(errorMsg);
                            }
                        }

                    });
        } catch (Exception e) {
            NTLog.e(TAG, "三方应用版本检查失败:" + e.getMessage(), e);
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }

    /**
     * 上送三方应用的日志文件.
     *
     * @param context
     * @param bundleid app bundleid
     * @param isAuto   是否是自动上送
     * @param callback 回调
     */
    public static void sendLogByPackage(final Context context, final String bundleid, final boolean isAuto, final NTHttpCallback callback) {
        if (CommonUtils.mDeviceInfo == null) {
            CommonUtils.mDeviceInfo = new DeviceInfo(context.getApplicationContext());
        }
        SharedPreferences sp = context.getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
        String deviceStr = sp.getString("devid", "");
        if (TextUtils.isEmpty(deviceStr)) {
            NTLog.e(TAG, "设备尚未注册，设备ID为空");
            if (callback != null) {
                callback.onFailure("设备尚未注册，设备ID为空");
            }
            return;
        }

        // Listing files and building the upload runs on the shared pool of five threads, so the
        // caller's thread does not touch the disk.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> param = new HashMap<>();

                // Type "1" marks an automatic upload and "2" a manual one, taken from isAuto.
                param.put("type", isAuto ? "1" : "2");
                param.put("bundleid", bundleid);  //三方应用bundleid
                File logRoot;
                File[] listFiles;
                File[] listFilesChild;
                try {
                    //判断log文件是否存在
                    logRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/NTLog/" + bundleid);
                    if (!logRoot.exists()) {
                        if (callback != null) {
                            callback.onSuccess("日志文件不存在");
                        }
                        return;
                    } else {
                        // Only the "catch" and "log" subfolders are read; any other file or folder
                        // in the root is ignored.
                        listFiles = logRoot.listFiles(new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                return pathname.isDirectory() && (pathname.getName().equals("catch") || pathname.getName().equals("log"));
                            }
                        });
                        if (listFiles != null && listFiles.length > 0) {
                            // Each matching folder ("catch" or "log") starts its own upload with
                            // the same param map, so a package with both folders sends two
                            // requests.
                            for (File root : listFiles) {
                                listFilesChild = root.listFiles(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File dir, String filename) {
                                        if (filename.endsWith(".log")) {
                                            return true;
                                        }
                                        return false;
                                    }
                                });

                                // An empty folder ends the whole run with onSuccess("日志文件不存在") and
                                // return, so a later folder in the list is never uploaded, even if
                                // it holds logs.
                                if (listFilesChild != null && listFilesChild.length > 0) {

                                    ArrayList<File> files = new ArrayList<>();
                                    Collections.addAll(files, listFilesChild);

                                    MultipartBody.Builder builder = new MultipartBody.Builder();
                                    for (File file : files) {
                                        // Every log file goes under the same form name "file"; the
                                        // part's file name is the only thing that tells them
                                        // apart.
                                        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), file));
                                    }
                                    // Every value in param is a String here ("type" and
                                    // "bundleid"), so the cast cannot fail as long as only strings
                                    // are put into the map.
                                    if (param.size() > 0) {
                                        for (String key : param.keySet()) {
                                            builder.addFormDataPart(key, (String) param.get(key));
                                        }
                                    }
                                    // The signature is computed after the form parts are already
                                    // added, so the "saltordersign" entry put into param here is
                                    // not among the parts built above; only the map is changed.
                                    String saltordersign = CommonUtils.saltordersign("app016", param);
                                    param.put("saltordersign", saltordersign);

                                    RetrofitUtils retrofitUtils = RetrofitUtils.getInstance(context, false);
                                    retrofitUtils.getRetrofit().create(RetrofitApi.class)
                                            .sendLogByPackage(builder.build())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.io())
                                            .map(new PretreatmentFunction<Object>() {//这里可以对data中具体的内容(Json Object)进行各种类型的转换,默认解析为String)
                                                /**
                                                 * 返回其他info(用来处理data部分)
                                                 *
                                                 * @param result {@link Result#bean}
                                                 */
                                                @Override
                                                public Result<Object> onOther(Result<Object> result, String info) throws Exception {
                                                    // Reads "result" from the top level of the response,
                                                    // unlike sendUninstallApp, which reads "state" from
                                                    // inside "data".
                                                    JSONObject o = new JSONObject(info);
                                                    int index = o.getInt("result");
                                                    result.bean = index;
                                                    return super.onOther(result, info);
                                                }
                                            })
                                            .retryWhen(new AutoLoginAndRetryFunction())
                                            .subscribe(new ApiObserver<Object>() {

                                                @Override
                                                public void onNext(Result<Object> result) {//业务数据
                                                    // The cast relies on the onOther override below
                                                    // setting bean to the integer "result" field; a
                                                    // response without that field fails in onOther with
                                                    // a JSONException before reaching here.
                                                    int index = (int) result.bean;
                                                    if (index == 1) {
                                                        if (callback != null) {
                                                            callback.onSuccess(result.respStr);
                                                        }
                                                        //上传成功后删除对应的文件
                                                        CommonUtils.deleteAllFilesOfDir(logRoot);
                                                    } else {
                                                        if (callback != null) {
                                                            callback.onFailure(result.respStr);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(ApiException exception) {//包含登录过期
                                                    NTLog.e(TAG, "日志上送失败:" + exception.errorMsg, exception);
                                                    if (callback != null) {
                                                        callback.onFailure(exception.errorMsg);
                                                    }
                                                }

                                                @Override
                                                public void onLogin(String errorMsg) {//登录过期
                                                    NTLog.e(TAG, "日志上送失败:" + errorMsg);
                                                    if (callback != null) {
                                                        callback.onLogin(errorMsg);
                                                    }
                                                }

                                            });
                                } else {
                                    if (callback != null) {
                                        callback.onSuccess("日志文件不存在");
                                    }
                                    return;
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onSuccess("日志文件不存在");
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    NTLog.e(TAG, "日志上送失败:" + e.getMessage(), e);
                    if (callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 获取用户短信验证码
     *
     * @param context
     * @param phone    接收验证码用户手机号
     * @param callback
     */
    public static void getSmsCode(final Context context, String phone, final NTHttpCallback callback) {
        // Flag 0 is the default code type.
        getSmsCode(context, phone, 0, callback);
    }

    /**
     * 获取短信验证码
     *
     * @param context
     * @param phone    接收验证码用户手机号
     * @param flag     验证码类型
     * @param callback
     */
    public static void getSmsCode(final Context context, String phone, int flag, final NTHttpCallback callback) {
        if (CommonUtils.mDeviceInfo == null) {
            CommonUtils.mDeviceInfo = new DeviceInfo(context.getApplicationContext());
        }

        // No device-id check here: sms and code requests may be sent before the device is
        // registered.
        try {
            Map<String, Object> param = new HashMap<>();
            SafeUtil safeUtil = new SafeUtil();
            // verify must run before rsaEncryptByPublicKey; it is given the application context.
            safeUtil.verify(context.getApplicationContext());
            // phone.getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] bytes = safeUtil.rsaEncryptByPublicKey(phone.getBytes());
            if (bytes != null && bytes.length > 0) {
                // Base64.DEFAULT inserts line breaks every 76 characters; removing "\n" keeps the
                // value on one line for the JSON body.
                String ePhone = Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", "");
                param.put("phone", ePhone);
            } else {
                // If encryption yields nothing the method returns without calling the callback, so
                // the caller gets no result at all.
                NTLog.e(TAG, "手机号码加密失败");
                return;
            }
            param.put("flag", flag + "");
            String saltordersign = CommonUtils.saltordersign("y1000001", param);
            param.put("saltordersign", saltordersign);

            RetrofitUtils retrofitUtils = RetrofitUtils.getInstance(context, false);
            retrofitUtils.getRetrofit().create(RetrofitApi.class)
                    .getSmsCode(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {//这里可以对data中具体的内容(Json Object)进行各种类型的转换,默认解析为String)
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {

                        @Override
                        public void onNext(Result<Object> result) {//业务数据
                            NTLog.i(TAG, "验证码获取：" + result.respStr);
                            if (callback != null) {
                                // A response can reach onNext with a code other than 200; that is
                                // reported as a failure with the raw response text.
                                if (result.code == 200) {
                                    callback.onSuccess(result.respStr);
                                } else {
                                    callback.onFailure(result.respStr);
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException exception) {//包含登录过期
                            NTLog.e(TAG, "验证码获取失败：" + exception.errorMsg, exception);
                            if (callback != null) {
                                callback.onFailure(exception.errorMsg);
                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {//登录过期
                            NTLog.e(TAG, "验证码获取失败：" + errorMsg);
                            if (callback != null) {
                                callback.onLogin(errorMsg);
                            }
                        }

                    });
        } catch (Exception e) {
            NTLog.e(TAG, "验证码获取失败：" + e.getMessage(), e);
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }

    /**
     * 微信通知验证码
     *
     * @param context
     * @param user
     * @param callback
     */
    public static void getWXCode(final Activity context, String user, final NTHttpCallback callback) {
        // The Activity overload always uses flag "1".
        getWXCode(context, user, "1", callback);
    }

    /**
     * 微信通知验证码（登录界面）
     *
     * @param context
     * @param user
     * @param callback
     */
    public static void getWXCode(final Context context, String user, String Flag, final NTHttpCallback callback) {
        if (CommonUtils.mDeviceInfo == null) {
            CommonUtils.mDeviceInfo = new DeviceInfo(context.getApplicationContext());
        }
        NTLog.i("Inneruser===>", "onNext:" + user);
        try {
            Map<String, Object> param = new HashMap<>();
            SafeUtil safeUtil = new SafeUtil();
            safeUtil.verify(context.getApplicationContext().getApplicationContext());
            byte[] bytes = safeUtil.rsaEncryptByPublicKey(user.getBytes());
            if (bytes != null && bytes.length > 0) {
                String ePhone = Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", "");
                param.put("user", ePhone);
            } else {
                NTLog.e(TAG, "OA加密失败");
                return;
            }
            // The flag is sent unchanged as a string, with no check on its value.
            param.put("flag", Flag);
            String saltordersign = CommonUtils.saltordersign("wxizymsg", param);
            param.put("saltordersign", saltordersign);

            RetrofitUtils retrofitUtils = RetrofitUtils.getInstance(context, false);
            retrofitUtils.getRetrofit().create(RetrofitApi.class)
                    .getWXCode(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {//这里可以对data中具体的内容(Json Object)进行各种类型的转换,默认解析为String)
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {

                        @Override
                        public void onNext(Result<Object> result) {//业务数据
                            NTLog.i("Inneruser===>", "验证码获取：" + result.respStr);
                            if (callback != null) {
                                if (result.code == 200) {
                                    callback.onSuccess(result.respStr);
                                } else {
                                    callback.onFailure(result.respStr);
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException exception) {//包含登录过期
                            NTLog.e("Inneruser===>", "验证码获取失败：" + exception.errorMsg, exception);
                            if (callback != null) {
                                callback.onFailure(exception.errorMsg);
                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {//登录过期
                            NTLog.e("Inneruser===>", "验证码获取失败：" + errorMsg);
                            if (callback != null) {
                                callback.onLogin(errorMsg);
                            }
                        }

                    });
        } catch (Exception e) {
            // This catch only reports to the callback and writes no log.
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }

    /**
     * 企业微信
     * 获取用户短信验证码
     *
     * @param context
     * @param alias    用户别名
     * @param appName
     * @param action
     * @param callback
     */
    public static void getSmsCodeByAlias(final Context context, String alias, String appName, String action, final NTHttpCallback callback) {
        if (CommonUtils.mDeviceInfo == null) {
            CommonUtils.mDeviceInfo = new DeviceInfo(context.getApplicationContext());
        }
        try {
            Map<String, Object> param = new HashMap<>();
            SafeUtil safeUtil = new SafeUtil();
            safeUtil.verify(context.getApplicationContext().getApplicationContext());
            byte[] bytes = safeUtil.rsaEncryptByPublicKey(alias.getBytes());
            if (bytes != null && bytes.length > 0) {
                String ePhone = Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", "");
                param.put("alias", ePhone);
            } else {
                NTLog.e(TAG, "用户别名加密失败");
                return;
            }
            param.put("appname", appName);
            param.put("action", action);
            String saltordersign = CommonUtils.saltordersign("wxmsg", param);
            param.put("saltordersign", saltordersign);

            RetrofitUtils retrofitUtils = RetrofitUtils.getInstance(context, false);
            retrofitUtils.getRetrofit().create(RetrofitApi.class)
                    .getSmsCodeByWorkWX(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {//这里可以对data中具体的内容(Json Object)进行各种类型的转换,默认解析为String)
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {

                        @Override
                        public void onNext(Result<Object> result) {//业务数据
                            NTLog.i(TAG, "验证码获取成功：" + result.respStr);
                            if (callback != null) {
                                callback.onSuccess(result.respStr);
                            }
                        }

                        @Override
                        public void onError(ApiException exception) {//包含登录过期
                            NTLog.e(TAG, "验证码获取失败：" + exception.errorMsg, exception);
                            if (callback != null) {
                                callback.onFailure(exception.errorMsg);
                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {//登录过期
                            NTLog.e(TAG, "验证码获取失败：" + errorMsg);
                            if (callback != null) {
                                callback.onLogin(errorMsg);
                            }
                        }

                    });
        } catch (Exception e) {
            NTLog.e(TAG, "验证码获取失败：" + e.getMessage(), e);
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }

    /**
     * Fetches an image code; "time" is sent as given and is the only signed field besides the sign
     * itself.
     */
    public static void getPictureCode(final Context context, String time, final NTHttpCallback callback) {
        if (CommonUtils.mDeviceInfo == null) {
            CommonUtils.mDeviceInfo = new DeviceInfo(context.getApplicationContext());
        }
        try {
            Map<String, Object> param = new HashMap<>();
            param.put("time", time);
            String saltordersign = CommonUtils.saltordersign("imgcode", param);
            param.put("saltordersign", saltordersign);

            RetrofitUtils retrofitUtils = RetrofitUtils.getInstance(context, false);
            retrofitUtils.getRetrofit().create(RetrofitApi.class)
                    .getPictureCode(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {//这里可以对data中具体的内容(Json Object)进行各种类型的转换,默认解析为String)
                        @Override
                        public Result<Object> onOther(Result<Object> result, String info) throws Exception {
                            NTLog.i("Picode==>", info);
                            return super.onOther(result, info);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {

                        @Override
                        public void onNext(Result<Object> result) {//业务数据
                            NTLog.i("Picode==>", result.respStr);
                            if (callback != null) {
                                if (result.code == 200) {
                                    try {
                                        // The image is expected at data.verimage in the response;
                                        // if it is missing the raw response is passed to
                                        // onFailure.
                                        JSONObject jsonObject = new JSONObject(result.respStr);
                                        JSONObject jsonObjectdata = jsonObject.getJSONObject("data");
                                        String verimage = jsonObjectdata.getString("verimage");
                                        callback.onSuccess(verimage);
                                    } catch (JSONException e) {
                                        callback.onFailure(result.respStr);
                                    }
                                } else {
                                    callback.onFailure(result.respStr);
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException exception) {//包含登录过期
                            NTLog.i("PicodeError===>", exception.errorCode + ":" + exception.errorMsg);
                            if (callback != null) {
                                // Only the rate-limit message is passed through as is; every other
                                // error becomes the fixed wordPicodeError text.
                                if (("请求太过频繁,请稍候再试").equals(exception.errorMsg)) {
                                    callback.onFailure(exception.errorMsg);
                                } else {
                                    callback.onFailure(wordPicodeError);
                                }
                            }
                        }

                        // A login error here is dropped: the callback gets neither onLogin nor
                        // onFailure.
                        @Override
                        public void onLogin(String errorMsg) {//登录过期
                        }
                    });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }

    /**
     * 企业微信
     * 校验短信验证码是否正确
     *
     * @param context
     * @param alias            用户别名
     * @param msg_verify_code  用户输入的验证码
     * @param callback
     */
    public static void checkSmsCodeWorkWX(final Context context, String alias, String msg_verify_code, final NTHttpCallback callback) {
        if (CommonUtils.mDeviceInfo == null) {
            CommonUtils.mDeviceInfo = new DeviceInfo(context.getApplicationContext());
        }
        try {
            Map<String, Object> param = new HashMap<>();
            SafeUtil safeUtil = new SafeUtil();
            safeUtil.verify(context.getApplicationContext().getApplicationContext());
            byte[] bytes = safeUtil.rsaEncryptByPublicKey(alias.getBytes());
            if (bytes != null && bytes.length > 0) {
                String ePhone = Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", "");
                param.put("alias", ePhone);
            } else {
                NTLog.e(TAG, "用户别名加密失败");
                return;
            }
            // The entered code is encrypted with the same key as the alias; if either encryption
            // fails the method returns with no callback.
            bytes = safeUtil.rsaEncryptByPublicKey(msg_verify_code.getBytes());
            if (bytes != null && bytes.length > 0) {
                String ePhone = Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", "");
                param.put("msg_verify_code", ePhone);
            } else {
                NTLog.e(TAG, "验证码加密失败");
                return;
            }
            String saltordersign = CommonUtils.saltordersign("wxvalid", param);
            param.put("saltordersign", saltordersign);

            RetrofitUtils retrofitUtils = RetrofitUtils.getInstance(context, false);
            retrofitUtils.getRetrofit().create(RetrofitApi.class)
                    .checkSmsCodeByWorkWX(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {//这里可以对data中具体的内容(Json Object)进行各种类型的转换,默认解析为String)
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {

                        @Override
                        public void onNext(Result<Object> result) {//业务数据
                            if (callback != null) {
                                if (result.code == 200) {
                                    NTLog.i(TAG, "校验成功");
                                    callback.onSuccess(result.respStr);
                                } else {
                                    NTLog.i(TAG, "校验失败");
                                    // A non-200 answer is reported as "123" rather than the
                                    // response text, so callers can tell it apart from error
                                    // messages.
                                    callback.onFailure("123");
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException exception) {//包含登录过期
                            NTLog.i(TAG, "onError:" + exception.errorMsg);
                            if (callback != null) {
                                callback.onFailure(exception.errorMsg);
                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {//登录过期
                            NTLog.i(TAG, "onLogin:" + errorMsg);
                            if (callback != null) {
                                callback.onLogin(errorMsg);
                            }
                        }

                    });
        } catch (Exception e) {
            NTLog.e(TAG, "验证码获取失败：" + e.getMessage(), e);
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }

    /**
     * 获取用户短信验证码
     *
     * @param context
     * @param phone    手机号
     * @param appName
     * @param action
     * @param callback
     */
    public static void sendmsgDanger(final Context context, String phone, String appName, String action, final NTHttpCallback callback) {
        if (CommonUtils.mDeviceInfo == null) {
            CommonUtils.mDeviceInfo = new DeviceInfo(context.getApplicationContext());
        }
        try {
            Map<String, Object> param = new HashMap<>();
            SafeUtil safeUtil = new SafeUtil();
            safeUtil.verify(context.getApplicationContext().getApplicationContext());
            // Same flow as getSmsCodeByAlias, but sent with a phone number and signed with the tag
            // "sendmsg".
            byte[] bytes = safeUtil.rsaEncryptByPublicKey(phone.getBytes());
            if (bytes != null && bytes.length > 0) {
                String ePhone = Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", "");
                param.put("phone", ePhone);
            } else {
                NTLog.e(TAG, "手机号加密失败");
                return;
            }
            param.put("appname", appName);
            param.put("action", action);
            String saltordersign = CommonUtils.saltordersign("sendmsg", param);
            param.put("saltordersign", saltordersign);

            RetrofitUtils retrofitUtils = RetrofitUtils.getInstance(context, false);
            retrofitUtils.getRetrofit().create(RetrofitApi.class)
                    .sendmsg(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {//这里可以对data中具体的内容(Json Object)进行各种类型的转换,默认解析为String)
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {

                        @Override
                        public void onNext(Result<Object> result) {//业务数据
                            if (callback != null) {
                                if (result.code == 200) {
                                    NTLog.i(TAG, "校验成功");
                                    callback.onSuccess(result.respStr);
                                } else {
                                    NTLog.i(TAG, "校验失败");
                                    callback.onFailure("123");
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException exception) {//包含登录过期
                            NTLog.i(TAG, "onError:" + exception.errorMsg);
                            if (callback != null) {
                                callback.onFailure(exception.errorMsg);
                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {//登录过期
                            NTLog.i(TAG, "onLogin:" + errorMsg);
                            if (callback != null) {
                                callback.onLogin(errorMsg);
                            }
                        }

                    });
        } catch (Exception e) {
            NTLog.e(TAG, "验证码获取失败：" + e.getMessage(), e);
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }

    /**
     * Checks a code sent by sendmsgDanger: both the phone number and the code are encrypted before
     * signing with the tag "mvalidte".
     */
    public static void mvalidteDanger(final Context context, String phone, String msg_verify_code, final NTHttpCallback callback) {
        if (CommonUtils.mDeviceInfo == null) {
            CommonUtils.mDeviceInfo = new DeviceInfo(context.getApplicationContext());
        }
        try {
            Map<String, Object> param = new HashMap<>();
            SafeUtil safeUtil = new SafeUtil();
            safeUtil.verify(context.getApplicationContext().getApplicationContext());
            byte[] bytes = safeUtil.rsaEncryptByPublicKey(phone.getBytes());
            if (bytes != null && bytes.length > 0) {
                String ePhone = Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", "");
                param.put("phone", ePhone);
            } else {
                NTLog.e(TAG, "手机号加密失败");
                return;
            }
            // The reused bytes variable now holds the encrypted code; a failure here also returns
            // with no callback.
            bytes = safeUtil.rsaEncryptByPublicKey(msg_verify_code.getBytes());
            if (bytes != null && bytes.length > 0) {
                String ePhone = Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", "");
                param.put("msg_verify_code", ePhone);
            } else {
                NTLog.e(TAG, "手机号加密失败");
                return;
            }
            String saltordersign = CommonUtils.saltordersign("mvalidte", param);
            param.put("saltordersign", saltordersign);

            RetrofitUtils retrofitUtils = RetrofitUtils.getInstance(context, false);
            retrofitUtils.getRetrofit().create(RetrofitApi.class)
                    .mvalidte(CommonUtils.getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {//这里可以对data中具体的内容(Json Object)进行各种类型的转换,默认解析为String)
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {

                        @Override
                        public void onNext(Result<Object> result) {//业务数据
                            if (callback != null) {
                                if (result.code == 200) {
                                    NTLog.i(TAG, "校验成功");
                                    callback.onSuccess(result.respStr);
                                } else {
                                    NTLog.i(TAG, "校验失败");
                                    callback.onFailure("123");
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException exception) {//包含登录过期
                            NTLog.i(TAG, "onError:" + exception.errorMsg);
                            if (callback != null) {
                                callback.onFailure(exception.errorMsg);
                            }
                        }

                        @Override
                        public void onLogin(String errorMsg) {//登录过期
                            NTLog.i(TAG, "onLogin:" + errorMsg);
                            if (callback != null) {
                                callback.onLogin(errorMsg);
                            }
                        }

                    });
        } catch (Exception e) {
            NTLog.e(TAG, "验证码获取失败：" + e.getMessage(), e);
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }
}
