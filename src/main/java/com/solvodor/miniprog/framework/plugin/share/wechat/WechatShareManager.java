/*
 * Holds a WeChat API handle created from the static appId when an instance is built, and registers
 * that id with it. generateUniqueId builds prefix-plus-timestamp strings.
 */
package com.solvodor.miniprog.framework.plugin.share.wechat;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */

public final class WechatShareManager {

    /**
     * Must be set before an instance is constructed. A later change has no effect on a wxApi that
     * already exists.
     */
    public static String appId = "";

    public Context context;

    public IWXAPI wxApi;

    public WechatShareManager(Context context) {
        this.context = context;
        if (appId != null) {
            this.wxApi = WXAPIFactory.createWXAPI(this.context, appId);
        }
        if (this.wxApi != null) {
            this.wxApi.registerApp(appId);
        }
    }

    /**
     * 生成唯一标识
     * @param prefix 前缀
     * @return 唯一标识
     */
    public static String generateUniqueId(String prefix) {
        // Two calls with the same prefix in the same millisecond return equal strings.
        return prefix + System.currentTimeMillis();
    }
}
