/*
 * Loads a saved Weibo OAuth token from the com_weibo_sdk_android preferences, records whether its
 * session is still valid, and creates the share API that WeiboClickListener uses.
 */
package com.solvodor.element.share.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Helper to share information to Weibo.
 */
public final class WeiboHelper {

    // 授权信息
    private Oauth2AccessToken accessToken;

    // 授权会话是否有效
    private Boolean sessionValid = false;

    /** App Key. */
    private static String appKey = "";

    // 分享API
    public IWeiboShareAPI shareApi = null;

    public Context context;

    private Boolean checked = false;

    /**
     * 初始化微博帮助类
     * @param context 上下文
     */
    public WeiboHelper(Context context) {
        this.context = context;
        // checked is always false at this point, so every new helper reloads the token and creates
        // a new share API.
        if (!checked) {
            Oauth2AccessToken tmp = null;
            if (this.context != null) {
                tmp = new Oauth2AccessToken();
                SharedPreferences preferences = this.context.getSharedPreferences(
                        "com_weibo_sdk_android",
                        Context.MODE_APPEND);
                String uid = preferences.getString("uid", "");
                String accessToken = preferences.getString("access_token", "");
                // Missing entries fall back to an empty uid and token and an expiry of 0.
                long expiresTime = preferences.getLong("expires_in", 0);
                tmp.setUid(uid);
                tmp.setToken(accessToken);
                tmp.setExpiresTime(expiresTime);
            }
            accessToken = tmp;

            // 检查会话是否有效
            if (accessToken.isSessionValid()) {
                sessionValid = true;
            }
            // The api is created from this context and the static app key whether or not the
            // session is valid.
            shareApi = WeiboShareSDK.createWeiboAPI(this.context, appKey);
        }
    }
}
