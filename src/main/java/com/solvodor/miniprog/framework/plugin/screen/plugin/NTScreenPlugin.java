/*
 * Cordova plugin that answers three actions from the web layer: turning keep-screen-on on or off,
 * reading this window's brightness override and setting it. Changes to the window are posted to
 * the UI thread with runOnUiThread. For the two setter actions the success callback is sent before
 * the posted change has run. Unknown actions get ErrorFactory's unknown-action error. execute
 * returns true in every case, including a keepScreenOn value that is neither "true" nor "false",
 * which gets no callback at all.
 */
package com.solvodor.miniprog.framework.plugin.screen.plugin;

import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import com.solvodor.miniprog.util.ErrorFactory;
import com.solvodor.miniprog.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: 小程序插件-屏幕插件
 * @Description: 负责小程序屏幕相关模块
 */
public class NTScreenPlugin extends CordovaPlugin {
    private String TAG = getClass().getSimpleName();

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Logs every call with its action and raw arguments.
        Logger.debug(TAG + "================action:" + action + "       args:" + args.toString());
        if (action.equals("setKeepScreenOn")) {// 保持屏幕常亮
            // Expects a JSON object at index 0. optString gives an empty string for a missing key,
            // so a missing keepScreenOn skips both branches.
            JSONObject arg = args.getJSONObject(0);
            String keepScreenOn = arg.optString("keepScreenOn");
            if (!TextUtils.isEmpty(keepScreenOn)) {
                if (keepScreenOn.equals("true")) {
                    callbackContext.success();
                    // The window flag affects only this activity's window while it is visible. It
                    // is set on the UI thread because window changes belong there.
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cordova.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }

                    });
                    return true;
                } else if (keepScreenOn.equals("false")) {
                    callbackContext.success();
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cordova.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }

                    });
                    return true;
                }
            }
        } else if (action.equals("getScreenBrightness")) {// 获取屏幕亮度
            JSONObject obj = new JSONObject();
            // The window's own brightness override: a negative value means no override, otherwise
            // a value from 0 to 1.
            obj.put("brightness", getBrightness());
            Logger.debug(obj.toString());
            callbackContext.success(obj);
            return true;
        } else if (action.equals("setScreenBrightness")) {// 设置屏幕亮度
            JSONObject arg = args.getJSONObject(0);
            String brightness = arg.optString("brightness");
            // The value arrives as a string, e.g. "0.5" sets half brightness and "-1" returns to
            // the system default.
            changeAppBrightness(Float.parseFloat(brightness));
            callbackContext.success();
            return true;
        } else {
            // An unknown action still returns true, so Cordova treats it as handled and the error
            // goes through the callback.
            callbackContext.error(ErrorFactory.unknownAction());
        }
        return true;
    }

    /**
     * 获取系统屏幕亮度
     */
    private int getSystemBrightness() {
        // Returns 0 when the system setting cannot be found, after printing the stack trace.
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(cordova.getActivity().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    /**
     * 获取当前亮度
     */
    private float getBrightness() {
        return cordova.getActivity().getWindow().getAttributes().screenBrightness;
    }

    /**
     * @param value 亮度值，小于0时使用系统默认亮度
     */
    public void changeAppBrightness(final float value) {
        // Changes only this activity window's brightness, not the system setting, and does it on
        // the UI thread.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = cordova.getActivity().getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();

                if (value < 0) {
                    /**设置该值-1时，它将使用系统默认的亮度控制。*/
                    lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                } else {
                    lp.screenBrightness = value;
                }
                // The edited parameters must be set back on the window before the change takes
                // effect.
                window.setAttributes(lp);
            }
        });

    }

}
