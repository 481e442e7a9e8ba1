/*
 * Keeps an in-memory string map that JavaScript can add to, read, delete from or clear by key.
 * Every call first rewrites three defaults: the stored MFPToken, the securely stored account alias
 * and DeviceType "Android".
 */
package com.solvodor.plugins;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvodor.common.utils.Constants;
import com.solvodor.common.utils.sharedpreferences.SharedPreferenceSecure;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 数据字典插件类
 */
public class NTDataDictionaryPlugin extends CordovaPlugin {

    /**
     * Lives only as long as this plugin instance, and nothing in it is persisted.
     */
    public Map<String, String> dic = new HashMap<String,String>();

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Because the defaults are refreshed on every call, deleting them lasts only until the
        // next call, e.g. deleteAll followed by getValue("DeviceType") still returns "Android".
        SharedPreferences settings = cordova.getActivity().getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
        //加入默认加入token和用户账号
        dic.put("MFPToken",settings.getString("MFPToken", ""));
        String account = (String) SharedPreferenceSecure.get(cordova.getActivity(), "account_alias", "");
        dic.put("userAccount",account);
        dic.put("DeviceType","Android");

        if (action.equals("addValue")) {
            dic.put(args.getString(0),args.getString(1));
            callbackContext.success();
        } else if (action.equals("getValue")) {
            callbackContext.success(dic.get(args.getString(0)));
        } else if (action.equals("delValue")) {
            // args.get returns the raw JSON value, so a numeric key such as 5 doesn't match the
            // string key "5".
            dic.remove(args.get(0));
            callbackContext.success();
        } else if (action.equals("deleteAll")) {
            dic.clear();
            callbackContext.success();
        }
        return true;
    }

}
