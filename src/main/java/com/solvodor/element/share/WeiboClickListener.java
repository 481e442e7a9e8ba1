/*
 * Shares the popup's content, url and optional thumbnail to Sina Weibo as a multi-part message.
 * The helper's share api is registered on each click, then the installed app, its API support and
 * its supported level are checked in turn. Only when all of them pass is the request sent;
 * otherwise a toast names the check that failed. The popup is dismissed on every path.
 */
package com.solvodor.element.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.solvodor.element.share.weibo.WeiboHelper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

/**
 * Share to Sina Weibo.
 */
final class WeiboClickListener implements View.OnClickListener {
    final SharePopupWindow popup;

    WeiboClickListener(SharePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        WeiboHelper helper = popup.weiboHelper;
        Bitmap thumb = popup.thumbnail;
        String title = popup.title;
        String content = popup.content;
        String url = popup.url;
        IWeiboShareAPI api = helper.shareApi;

        if (api != null) {
            // The helper's context is the Activity given to SharePopupWindow, which the cast
            // before sendRequest relies on.
            Context context = helper.context;

            api.registerApp();
            if (!api.isWeiboAppInstalled()) {
                Toast.makeText(context, "没有安装新浪微博", Toast.LENGTH_SHORT).show();
            } else {
                // 初始化微博的分享消息
                WeiboMultiMessage message = new WeiboMultiMessage();

                // 创建文本消息对象
                TextObject textObject = new TextObject();
                textObject.title = title;
                // Content and url are joined by one space, e.g. "Read this" and "u" give "Read
                // this u"; a null field prints as null.
                textObject.text = content + " " + url;
                message.textObject = textObject;

                // 创建图片消息对象
                if (thumb != null) {
                    ImageObject imageObject = new ImageObject();
                    imageObject.setImageObject(thumb);
                    message.imageObject = imageObject;
                }

                // 检查是否支持多条信息
                if (api.isWeiboAppSupportAPI()) {
                    int supportApi = api.getWeiboAppSupportAPI();
                    // Multi-message requests need a supported API level of at least 10351; lower
                    // levels get a toast instead.
                    if (supportApi >= 10351) {
                        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                        // The transaction id is the current time in milliseconds with no prefix.
                        request.transaction = String.valueOf(System.currentTimeMillis());
                        request.multiMessage = message;
                        api.sendRequest((Activity) context, request);
                    } else {
                        Toast.makeText(context, "不支持多条信息", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "APIKey无效", Toast.LENGTH_SHORT).show();
                }
            }
        }
        popup.dismiss();
    }
}
