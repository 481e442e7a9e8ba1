/*
 * Cordova plugin with one action, watchShake. It registers a shake listener with the host's shake
 * invoker for the current activity. Each shake reports an OK result with keepCallback set, so the
 * same JavaScript callback fires once per shake. Any other action gets ErrorFactory's
 * unknown-action error.
 */
package com.solvodor.miniprog.framework.plugin.shake.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import com.solvodor.miniprog.hostFramework.listener.NTShakeListener;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.util.ErrorFactory;
import com.solvodor.miniprog.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Title: 小程序插件-摇一摇
 * @Description: 负责小程序摇一摇模块
 */
public class NTShakePlugin extends CordovaPlugin {
    private String TAG = "NTShakePlugin";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Logs every call with its action and raw arguments.
        Logger.debug(TAG + "===========action:" + action + "       args:" + args.toString());
        if (action.equals("watchShake")) {
            // 启动主机框架的摇一摇
            NTShakeListener shakeListener = new NTShakeListener() {
                @Override
                public void onShake() {
                    // An OK result with no payload; the web side only learns that a shake
                    // happened.
                    PluginResult result = new PluginResult(PluginResult.Status.OK);
                    result.setKeepCallback(true);
                    callbackContext.sendPluginResult(result);
                }
            };
            // Success fires on every shake through the same callback; the callback is kept
            // so that it can be called more than once.
            AppContext.getShakeInvoker().watchShake(cordova.getActivity(), shakeListener);
            // Returns as soon as the listener is registered, before any shake; results come later
            // through the kept callback.
            return true;
        } else {
            // Still returns true below, so the failure is reported only through the error
            // callback.
            callbackContext.error(ErrorFactory.unknownAction());
        }
        return true;
    }
}
