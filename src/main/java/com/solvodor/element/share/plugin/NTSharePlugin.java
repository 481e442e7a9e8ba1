package com.solvodor.element.share.plugin;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;

import com.solvodor.element.share.SharePopupWindow;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class provides the mechanism of sharing a message.
 * The share information is from cordova app. The recipient of the message can
 * be WeChat friend, WeChat moment, or Sina Weibo.
 */
public class NTSharePlugin extends CordovaPlugin {
    private static CallbackContext mCallbackContext;

    /**
     * Nothing beyond the base setup.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    /**
     * Called when a message is sent from JavaScript.
     *
     * @param node        The name of the action to run
     * @param args        args of the action
     * @param callbackContext The callback id used when calling back into
     * JavaScript
     * @return True/False
     * @throws JSONException JSONException
     */
    @Override
    public boolean execute(final String node, final JSONArray args,
                           final CallbackContext callbackContext) throws JSONException {
        // The bridge calls execute on its own thread; the share popup is built and shown on the
        // UI thread, so the call is handed on to it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        execute(node, args, callbackContext);
                    } catch (JSONException e) {
                        callbackContext.error(e.getMessage());
                    }
                }
            });
            return true;
        }
        // Kept in a static field, so only the latest call's callback is retained across all plugin
        // instances.
        mCallbackContext = callbackContext;
        if (node.equals("share")) {
            // Only the first argument is read; it must be a JSON string with img, title, content
            // and url. A missing argument throws JSONException out of execute.
            String jsonString = args.getString(0);
            try {
                Activity activity = cordova.getActivity();
                SharePopupWindow share = new SharePopupWindow(activity, jsonString);
                share.showAtLocation(this.webView.getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Success is reported once the popup is shown, not when a share completes.
                mCallbackContext.success();
            } catch (Exception e) {
                e.printStackTrace();
                mCallbackContext.error("未知异常");
            }
            return true;
        }
        // Unknown actions also return true, so the caller is never told the action was not
        // handled.
        return true;
    }
}
