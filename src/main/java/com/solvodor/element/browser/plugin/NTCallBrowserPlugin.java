package com.solvodor.element.browser.plugin;

import android.content.Intent;
import android.net.Uri;

import com.solvodor.element.browser.WebViewActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class NTCallBrowserPlugin extends CordovaPlugin {

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        System.out.println("---->> "+this);
    }

    /**
     * Executes the request.
     *
     * @param action   the action to execute.
     * @param args     the exec() arguments.
     * @param callback the callback context used when calling back into JavaScript.
     * @return always {@code true}.
     * @throws JSONException if an argument is missing or has the wrong type.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callback) throws JSONException {
        // Unknown actions fall through with no callback fired, yet the method still returns true.
        if (action.equals("callBrowser")) {
            // A missing or non-string first argument throws JSONException before any Intent is
            // built.
            String url = args.getString(0);//读取javascript调用param参数
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Runs outside the app; the success callback only means the Intent was sent, not that
            // a page opened.
            cordova.getActivity().startActivity(intent);
            callback.success();
        } else if (action.equals("showWebview")) {
            String url = args.getString(0);//读取javascript调用param参数
            Intent intent = new Intent(cordova.getActivity(),WebViewActivity.class);
            intent.putExtra("url",url);
            // Argument order is fixed: url, int flag, title, back title; any absent index throws
            // before the activity starts.
            intent.putExtra("flag",args.getInt(1));
            intent.putExtra("title",args.getString(2));
            intent.putExtra("backTitle",args.getString(3));
            cordova.getActivity().startActivity(intent);
            callback.success();
        }
        return true;
    }
}
