/*
 * Handles the single "vibrate" action: it passes the first argument object and the current
 * activity to the host's vibrate invoker, then reports success. Any other action gets
 * unknownAction.
 */
package com.solvodor.miniprog.framework.plugin.vibrate.plugin;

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

/**
 * 震动
 */
public class NTVibratePlugin extends CordovaPlugin {
    private String TAG = NTVibratePlugin.class.getSimpleName();

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        Logger.log(TAG, "action:" + action + "       args:" + args.toString());
        // An empty object is used when there are no arguments or the array is "[null]". A first
        // element that is not a JSON object makes getJSONObject throw.
        JSONObject params = args != null && args.length() > 0 && !"[null]".equals(args.toString()) ? args.getJSONObject(0) : new JSONObject();
        if (action.equals("vibrate")) {
            AppContext.getVibrateInvoker().vibrate(cordova.getActivity(), params);
            // Success is sent as soon as vibrate returns, without waiting for the vibration or
            // checking any outcome.
            callbackContext.success();
        } else {
            callbackContext.error(ErrorFactory.unknownAction());
        }
        return true;
    }
}
