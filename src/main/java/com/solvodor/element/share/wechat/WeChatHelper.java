package com.solvodor.element.share.wechat;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Helper to access WeChat. To use this class, you need set the WeChat APP ID
 * and register the APP in its initialization first.
 */
public final class WeChatHelper {

    /** APP ID. */
    private static String appId = "";

    /** 注册微信 API 到应用. */
    public IWXAPI api;

    /** 上下文. */
    public Context context;

    /**
     * 初始化微信接口实例.
     * 调用前确保注册应用的APPID已经定义！
     * @param context 上下文
     */
    public WeChatHelper(Context context) {
        // Creates and registers the WeChat API for appId. api stays null only if appId is null or
        // the factory returns null, and callers treat a null api as "do nothing".
        this.context = context;
        if (appId != null) {
            this.api = WXAPIFactory.createWXAPI(context, appId);
        }
        if (this.api != null) {
            this.api.registerApp(appId);
        }
    }

    /**
     * Append a timestamp to a string prefix. It can be used in many situations
     * and makes it unique for you.
     * @param prefix the prefix to be appended.
     * @return the string format is: prefix + time in millisecond.
     */
    public static String appendTimestamp(String prefix) {
        return prefix + System.currentTimeMillis();
    }
}
