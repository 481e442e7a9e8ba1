/*
 * Handles the showWebOutView Cordova action by opening a web page with the user alias and stored
 * token appended to its address, and hands every other action to the parent browser plugin. The
 * call is answered with success as soon as the page has been started, without waiting for it to
 * close.
 */
package com.solvodor.plugins;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.Constants;
import com.solvodor.element.browser.WebViewActivity;
import com.solvodor.hybrid.HybridActivityJumpUtils;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 页面显示WebView
 */
public class NTCallBrowserPlugin extends com.solvodor.element.browser.plugin.NTCallBrowserPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        //showWebOutView(String url,int flag,String title,String backTitle[,String goHome])
        if (action.equals("showWebOutView")) {
            String url = args.getString(0);

            Intent intent = new Intent(cordova.getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("flag", args.getInt(1));
            intent.putExtra("title", args.getString(2));
            intent.putExtra("backTitle", args.getString(3));
            // The fifth argument, goHome, is optional, and only when it is present is this intent
            // passed on below.
            if(args.length() > 4){
                intent.putExtra("goHome", args.getString(4));
            }
            String token = "";
            SharedPreferences settings = cordova.getActivity().getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
            token = settings.getString("MFPToken", "");
            // The query is always started with '?', e.g. url "page.html" and alias "u1" give
            // "page.html?userAccount=u1&MFPToken=" followed by the token, which is empty when none
            // is stored.
            url = url + "?userAccount=" + CommonUtils.mUserInfo.getAlias() + "&MFPToken=" + token;
            // The prepared intent, whose "url" extra holds the address without the query, is
            // handed over only when goHome was given; otherwise null is passed.
            HybridActivityJumpUtils.startWebActivity(cordova.getActivity(), url,
                    args.getString(2),null, args.length() <= 4 ? null : intent);
            callbackContext.success();
            return true;
        }
        return super.execute(action, args, callbackContext);
    }
}
