/*
 * Routes storage actions from a Cordova web view to a cache invoker from AppContext, scoped to the
 * AppBean the host returns for the getRuntimeVar message. setStorage, getStorage and removeStorage
 * take the first argument as a JSON object and answer invalidParams when it is missing or the
 * literal [null]; clearStorage and getStorageInfo take no arguments. Unless getJSONObject throws,
 * each action sends exactly one success or error to the callback, and execute returns true,
 * including for unknown names.
 */
package com.solvodor.miniprog.framework.plugin.cache.plugin;

import android.text.TextUtils;

import com.solvodor.miniprog.bean.AppBean;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.util.ErrorFactory;
import com.solvodor.miniprog.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NTCachePlugin extends CordovaPlugin {
    private String TAG = "NTCachePlugin";

    /**
     * 初始化方法
     *
     * @param cordova cordova接口实例
     * @param webView webview容器实例
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Logs each call's action and raw argument array.
        Logger.log(TAG + "===========action:" + action + "       args:" + args.toString());
        JSONObject params;
        JSONObject rs = null;
        // Fetched before the switch for every action; the cast assumes the host replies with an
        // AppBean, and a null reply is passed to the invoker as is.
        AppBean appBean = (AppBean) cordova.onMessage("getRuntimeVar", null);
        switch (action) {
            case "setStorage":
                if (args != null && args.length() > 0 && !"[null]".equals(args.toString())) {
                    params = args.getJSONObject(0);
                    // The invoker's boolean is the only signal, and false becomes a generic
                    // operationFailed error.
                    if (AppContext.getCacheInvoker().setStorage(cordova.getActivity(), appBean,
                            params)) {
                        callbackContext.success();
                    } else {
                        callbackContext.error(ErrorFactory.operationFailed());
                    }
                    return true;
                } else {
                    callbackContext.error(ErrorFactory.invalidParams());
                    return true;
                }

            case "getStorage":
                if (args != null && args.length() > 0 && !"[null]".equals(args.toString())) {
                    params = args.getJSONObject(0);
                    String rs_s = AppContext.getCacheInvoker().getStorage(cordova.getActivity(), appBean,
                            params);
                    // A null or empty string counts as failure, so a key holding an empty value is
                    // reported as operationFailed rather than returned.
                    if (!TextUtils.isEmpty(rs_s)) {
                        JSONObject data = new JSONObject();
                        // Sends the stored value under "data" as a plain string, not parsed JSON.
                        data.put("data", rs_s);
                        Logger.log("" + data.toString());
                        callbackContext.success(data);
                    } else {
                        callbackContext.error(ErrorFactory.operationFailed());
                    }
                    return true;
                } else {
                    callbackContext.error(ErrorFactory.invalidParams());
                    return true;
                }
            case "removeStorage":
                if (args != null && args.length() > 0 && !"[null]".equals(args.toString())) {
                    params = args.getJSONObject(0);
                    if (AppContext.getCacheInvoker().removeStorage(cordova.getActivity(), appBean,
                            params)) {
                        callbackContext.success();
                    } else {
                        callbackContext.error(ErrorFactory.operationFailed());
                    }
                } else {
                    callbackContext.error(ErrorFactory.invalidParams());
                    return true;
                }
                // removeStorage leaves the switch here instead of returning, and reaches the
                // shared return true below.
                break;
            case "clearStorage":
                // Needs no arguments; the AppBean alone decides which app's storage is cleared.
                if (AppContext.getCacheInvoker().clearStorage(cordova.getActivity(), appBean)) {
                    callbackContext.success();
                } else {
                    callbackContext.error(ErrorFactory.operationFailed());
                }
                break;
            case "getStorageInfo":
                rs = AppContext.getCacheInvoker().getStorageInfo(cordova.getActivity(), appBean);
                // A null info object is the only failure signal for this action.
                if (rs != null) {
                    callbackContext.success(rs);
                } else {
                    callbackContext.error(ErrorFactory.operationFailed());
                }
                break;
            default:
            	// Answered through the callback, and execute still returns true, so Cordova does
            	// not send its own invalid-action result.
            	callbackContext.error(ErrorFactory.unknownAction());
                break;
        }
        return true;
    }
}
