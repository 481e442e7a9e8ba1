/*
 * Builds Weibo sharing state for a context. It reads a cached OAuth token from the
 * "com_weibo_sdk_android" preferences file and records whether that session is valid. When the
 * static appKey is non-null, it also creates the auth info and share API.
 */
package com.solvodor.miniprog.framework.plugin.share.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博分享
 */

public final class WeiboShareManager {


    public static String appKey = "";

    public Context context;

    private AuthInfo authInfo;

    private Oauth2AccessToken accessToken;

    private Boolean sessionValid = false;

    public IWeiboShareAPI shareApi = null;

    private Boolean initialized = false;

    public WeiboShareManager(Context context) {
        this.context = context;

        if (!initialized) {
            // 从本地缓存读取授权信息
            Oauth2AccessToken token = null;
            if (this.context != null) {
                token = new Oauth2AccessToken();
                SharedPreferences preferences = this.context.getSharedPreferences("com_weibo_sdk_android", 0);
                // Missing keys default to empty strings and a zero expiry, so isSessionValid alone
                // decides whether such a token counts as valid.
                token.setUid(preferences.getString("uid", ""));
                token.setToken(preferences.getString("access_token", ""));
                token.setExpiresTime(preferences.getLong("expires_in", 0L));
            }
            accessToken = token;
            if (accessToken.isSessionValid()) {
                sessionValid = true;
            }
            if (appKey != null) {
                authInfo = new AuthInfo(this.context, appKey, "https://api.weibo.com/oauth2/default.html", "");
                shareApi = WeiboShareSDK.createWeiboAPI(this.context, appKey);
                // initialized becomes true only after authInfo and shareApi are built. With a null
                // appKey, both stay null.
                initialized = true;
            }
        }
    }
}
