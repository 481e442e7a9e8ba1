/*
 * Holds the SDK's settings in static fields: URLs, channel, build numbers and a shortcut key.
 * MiniProgram fills these through setUrls and buildShortcutFeature. getDeepLink reads deep-link
 * data through the app callback in AppContext.
 */
package com.solvodor.miniprog.config;

import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.permission.GlobalConfig;

/**
 * 说明：SDK软件配置库
 */

public final class SdkConfig {
    public static String baseUrl = "";// 接口地址
    public static String shareUrl = "";// 分享地址
    public static String qrUrl = "";// 二维码地址
    public static String channel = "";

    public static int versionCode = 0;
    public static int buildCode;

    /**
     * 快捷方式标识
     */
    public static String shortcutFeature;

    /**
     * 构建快捷方式关键字
     */
    public static void buildShortcutFeature() {
        String packageName = GlobalConfig.appId;
        // Concatenates two forms of the appId. For example "a b.c" gives "SHORTCUT_FEATURE_" +
        // "ab.c" + "a b_c".
        SdkConfig.shortcutFeature = "SHORTCUT_FEATURE_"
                + packageName.replace(" ", "") + packageName.replace(".", "_");
    }

    /**
     * 设置URL
     */
    public static void setUrls(String baseUrl, String shareUrl, String qrUrl) {
        // Stores the values as given. MiniProgram.setSDKUrl checks their form before calling this
        // method.
        SdkConfig.baseUrl = baseUrl;
        SdkConfig.shareUrl = shareUrl;
        SdkConfig.qrUrl = qrUrl;
    }

    /**
     * 获取从DeepLink传来的打开参数
     */
    public static String getDeepLink() {
        // Calls the host's app invoker through AppContext.
        return AppContext.getAppInvoker().fetchDeepLink();
    }
}
