/*
 * Bridges the web layer's "share" action to the host app's share handler. execute reads the first
 * argument as a JSON object and passes it, with the current activity, to the share invoker from
 * AppContext. The listener's success, error and cancel callbacks are then mapped onto the Cordova
 * callback context.
 */
package com.solvodor.miniprog.framework.plugin.share.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import com.solvodor.miniprog.hostFramework.listener.NTShareListener;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.util.ErrorFactory;
import com.solvodor.miniprog.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享
 */
public class NTSharePlugin extends CordovaPlugin {

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        args.getString(0);
        Logger.debug("action:", action + " /" + "\t\n" + "args:" + args);
        // An empty object is used when there are no arguments or the array serialises as "[null]"
        // (one null element). Otherwise the first element must be a JSON object, or getJSONObject
        // throws JSONException.
        JSONObject params = args != null && args.length() > 0 && !"[null]".equals(args.toString()) ? args.getJSONObject(0) : new JSONObject();

        if (action.equals("share")) {
            if (params == null) {
                callbackContext.error(ErrorFactory.invalidParams());
                return true;
            }
            JSONObject appinfo = args.getJSONObject(0);

            AppContext.getShareInvoker().share(cordova.getActivity(), appinfo, new NTShareListener() {
                @Override
                public void onSuccess(JSONObject success) {
                    callbackContext.success(success);
                }

                @Override
                public void onError(JSONObject error) {
                    callbackContext.error(error);
                }

                @Override
                public void onCancel() {
                    // A user cancel goes through the error channel with the cancelled error
                    // object, so the JS caller receives it as a failure and not as a success.
                    callbackContext.error(ErrorFactory.cancelled());
                }
            });
        }
        return true;
    }
}
