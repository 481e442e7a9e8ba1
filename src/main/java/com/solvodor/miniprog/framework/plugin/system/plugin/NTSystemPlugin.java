/*
 * Serves three JS actions. getSystemInfo returns device model, brand, OS release, status bar
 * height, battery level and screen size. getThemeColor returns the host's skin colour as a
 * "#rrggbb" string. jumpMiniprog looks up a mini program by id over the network, asks the user in
 * a dialog, and launches it. The jump flow runs checkMiniProgramData, then an async request whose
 * response goes to processData and then showJumpDialog. Each path ends with success or error on
 * the same callback context. A loading indicator is shown before the request and hidden in both
 * network callbacks.
 */
package com.solvodor.miniprog.framework.plugin.system.plugin;

import android.content.Context;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.bean.WholeListBean;
import com.solvodor.miniprog.bean.plugin.JumpMiniProgramBean;
import com.solvodor.miniprog.bean.request.ListRequest;
import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.miniprog.config.SdkConfig;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import com.solvodor.miniprog.helper.AppLauncher;
import com.solvodor.miniprog.hostFramework.bean.DialogListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.Gson;
import com.solvodor.miniprog.network.ApiClient;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.util.ErrorFactory;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.StatusBarUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统信息
 */
public class NTSystemPlugin extends CordovaPlugin {

    private String TAG = NTSystemPlugin.class.getSimpleName();

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        Logger.log(TAG + "action:" + action + "       args:" + args.toString());
        JSONObject params;
        if (action.equals("getSystemInfo")) {
            params = new JSONObject();
            params.put("model", android.os.Build.MODEL);
            params.put("platform", "Android");
            params.put("brand", android.os.Build.BRAND);
            params.put("system", android.os.Build.VERSION.RELEASE);
            params.put("statusBarHeight", StatusBarUtil.getStatusBarHeight(cordova.getActivity()));
            // getIntProperty needs API 21, so on older devices the currentBattery key is absent
            // from the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BatteryManager batteryManager = (BatteryManager) cordova.getActivity().getSystemService(Context.BATTERY_SERVICE);
                int currentBattery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                // The battery capacity value is sent as a string, unlike the numeric screen size
                // fields.
                params.put("currentBattery", String.valueOf(currentBattery));
            }
            DisplayMetrics dm = new DisplayMetrics();
            cordova.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // 获取屏幕的分辨率
            params.put("screeWidth", dm.widthPixels);
            params.put("screenHeight", dm.heightPixels);

            // androidH is whatever BitmapCodec.dpToPx returns for 25.0F on this activity. It is
            // separate from the measured statusBarHeight.
            params.put("androidH", BitmapCodec.dpToPx(cordova.getActivity(), 25.0F));

            Logger.log(TAG + ":" + params.toString());
            callbackContext.success(params);
        } else if (action.equals("getThemeColor")) {
            params = new JSONObject();
            try {
                // Any Throwable from the colour invoker or the formatting lands in the catch and
                // is reported with code "40000".
                int color = AppContext.getColorInvoker().skinColor(cordova.getActivity());
                StringBuilder stringBuilder = new StringBuilder();
                // Each channel is 0 to 255, and toHexString drops leading zeros, so single-digit
                // results are padded. For example, red 10, green 128 and blue 255 give "#0a80ff".
                // Alpha is not included.
                String redHex = Integer.toHexString(Color.red(color));
                String blueHex = Integer.toHexString(Color.blue(color));
                String greenHex = Integer.toHexString(Color.green(color));
                if (redHex.length() == 1) {
                    redHex = "0" + redHex;
                }
                if (greenHex.length() == 1) {
                    greenHex = "0" + greenHex;
                }
                if (blueHex.length() == 1) {
                    blueHex = "0" + blueHex;
                }
                String hex = stringBuilder.append("#").append(redHex).append(greenHex).append(blueHex).toString();
                params.put("color", hex);
                callbackContext.success(params);
            } catch (Throwable e) {
                Logger.log(e);
                params.put("error", "没有获取到主题颜色");
                params.put("code", "40000");
                callbackContext.error(params);
            }
        } else if (action.equals("jumpMiniprog")) {
            this.checkMiniProgramData(callbackContext, args);
        } else {
            // Unknown actions are rejected through the callback, but execute still returns true.
            callbackContext.error(ErrorFactory.unknownAction());
        }

        // Returning true tells Cordova the action was handled. For jumpMiniprog, the result
        // arrives later through the callback.
        return true;
    }


    private void checkMiniProgramData(final CallbackContext callbackContext, JSONArray args) {
        // optJSONObject yields null when the first argument is missing or not an object, so both
        // cases get invalidParams.
        JSONObject params = args.optJSONObject(0);
        if (params == null) {
            callbackContext.error(ErrorFactory.invalidParams());
            return;
        }
        // 封装请求小程序的参数

        final String paramsString = params.toString();
        Gson gson = new Gson();
        // Gson maps the JSON text onto the bean. Only appID is required here; the other fields may
        // be null.
        final JumpMiniProgramBean jumpBean = gson.fromJson(paramsString, JumpMiniProgramBean.class);
        if (jumpBean == null || TextUtils.isEmpty(jumpBean.getAppID())) {
            callbackContext.error(ErrorFactory.invalidParams());
            return;
        }

        // Requests page 1 with one row, so only the first match is used. The remaining fields are
        // fixed values plus the caller's app type and the SDK channel.
        ListRequest baseBean = new ListRequest();
        baseBean.setAppid(jumpBean.getAppID());
        baseBean.setPage(1);
        baseBean.setRows(1);
        baseBean.setApp_type(jumpBean.getAppType());
        baseBean.setChannel(SdkConfig.channel);
        baseBean.setAllowplatform(1);
        baseBean.setIfshow("default");


        // Both network callbacks call hideLoading, so each request path pairs this showLoading
        // with one hide.
        AppContext.getDialogInvoker().showLoading(cordova.getActivity());
        ApiClient.getService().fetchMiniProgramInfo(baseBean).enqueue(new Callback<WholeListBean>() {

            @Override
            public void onResponse(Call<WholeListBean> call, Response<WholeListBean> response) {
                AppContext.getDialogInvoker().hideLoading();
                WholeListBean object = response.body();
                // Only HTTP 200 continues. The body can still be null, which processData turns
                // into operationFailed.
                if (response.code() == 200) {
                    /**
                     * 处理返回数据
                     */
                    processData(callbackContext, object, jumpBean);
                } else {
                    callbackContext.error(ErrorFactory.operationFailed());
                }
            }

            @Override
            public void onFailure(Call<WholeListBean> call, Throwable t) {
                AppContext.getDialogInvoker().hideLoading();
                Logger.debug(call);
                Logger.log(t);
                // Network failures and exceptions produce the same operationFailed error as a
                // non-200 status.
                callbackContext.error(ErrorFactory.operationFailed());
            }
        });
    }

    /**
     * 处理返回数据
     * @param callbackContext 返回对象
     * @param bean 小程序数据对象
     * @param jumpBean 参数传值对象
     */
    private void processData(CallbackContext callbackContext, WholeListBean bean, JumpMiniProgramBean jumpBean) {
        // A null body, null data frame, or null or empty list all end in operationFailed.
        boolean isOK = bean != null && bean.getData() != null;
        if (isOK) {
            List<WholeListBean.FrameBean.DataBean> dataList = bean.getData().getData();
            if (dataList == null || dataList.isEmpty()) {
                callbackContext.error(ErrorFactory.operationFailed());
                return;
            }

            // Only the first entry is used. The start page comes from the caller's request, not
            // from the server.
            WholeListBean.FrameBean.DataBean dataBean = dataList.get(0);
            AppBean appBean = new AppBean();
            appBean.setAppId(dataBean.getAppid());
            appBean.setAppName(dataBean.getAppnm());
            appBean.setAppDescription(dataBean.getAppdesc());
            appBean.setAppLogo(dataBean.getLogo());
            appBean.setStartPage(jumpBean.getStarPage());
            showJumpDialog(callbackContext, appBean);
        } else {
            callbackContext.error(ErrorFactory.operationFailed());
        }
    }

    private void showJumpDialog(final CallbackContext callbackContext, final AppBean appBean) {
        // The dialog text uses the app name returned by the server.
        String msg = "即将打开“" + appBean.getAppName() + "”小程序";
        AppContext.getDialogInvoker().showDialog(cordova.getActivity(), "提示", msg, "取消", new DialogListener.OnClickListenerDelegate() {
            @Override
            public void clickDelegate() {
                Logger.log("点击:取消");
                // Cancel sends the same operationFailed error as a network failure.
                callbackContext.error(ErrorFactory.operationFailed());
            }
        }, "允许", new DialogListener.OnClickListenerDelegate() {
            @Override
            public void clickDelegate() {
                Logger.log("点击:允许");
                try {
                    JSONObject params = new JSONObject();
                    // Success is reported before launching. If launchApp throws, the catch also
                    // sends operationFailed on the same context.
                    params.put("code", "0");
                    callbackContext.success(params);
                    /**
                     * 开始加载界面
                     */
                    AppLauncher.launchApp(cordova.getActivity(), appBean);
                } catch (Throwable throwable) {
                    Logger.log(throwable);
                    callbackContext.error(ErrorFactory.operationFailed());
                }

            }
        });
    }
}
