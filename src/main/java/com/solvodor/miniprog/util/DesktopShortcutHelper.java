/*
 * Turns an app record into a home-screen shortcut. It builds a deep-link view intent carrying the
 * app id and type, decodes the app logo into a bitmap, and passes both to ShortCutUtils with an id
 * built from the app data. Any exception is printed and stops the request.
 */
package com.solvodor.miniprog.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.miniprog.config.SdkConfig;

/**
 * 说明：installShortcut应用程序图标到手机的桌面上
 */
public final class DesktopShortcutHelper {

    /**
     * @param appBean 快捷方式数据
     */
    public static void addShortcut(Context context, AppBean appBean) {
        try {
            // For example, appId 42 and isPublic 1 append "appid=42&app_type=1" to the deep-link
            // prefix.
            String runParam = SdkConfig.getDeepLink() + "appid=" + appBean.getAppId() + "&app_type=" + appBean.getIsPublic();
            Logger.debug("快捷方式参数" + runParam);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(runParam));
            //应用程序的图标

            Bitmap bitmap = BitmapCodec.decodeBase64Bitmap(appBean.getAppLogo(), context);
            Logger.debug("bitmap:" + bitmap.getWidth() + "      :" + bitmap.getHeight());
            Logger.debug("bitmap:getRowBytes()*bitmap.getHeight:" + (bitmap.getRowBytes() * bitmap.getHeight()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The id joins shortcutFeature, app id and type with no separator; ShortCutUtils
            // matches it against pinned shortcuts to skip duplicates.
            ShortCutUtils.createShortcut(context, appBean.getAppName(), intent, bitmap, SdkConfig.shortcutFeature + appBean.getAppId() + appBean.getIsPublic());
            Logger.debug("添加到桌面快捷方式");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
