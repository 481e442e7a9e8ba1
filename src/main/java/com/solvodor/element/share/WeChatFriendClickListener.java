/*
 * Sends the popup's url, title, content and optional thumbnail to a WeChat chat as a webpage
 * message. Values are read from the popup when the button is clicked, and the helper's api is
 * checked for an installed, API-capable WeChat. The popup is dismissed afterwards on every path,
 * including a null api or a failed check.
 */
package com.solvodor.element.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.solvodor.element.share.wechat.BitmapUtils;
import com.solvodor.element.share.wechat.WeChatHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * Share webpage to WeChat friends.
 */
final class WeChatFriendClickListener implements View.OnClickListener {
    final SharePopupWindow popup;

    WeChatFriendClickListener(SharePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        WeChatHelper helper = popup.wechatHelper;
        Bitmap thumb = popup.thumbnail;
        String title = popup.title;
        String content = popup.content;
        String url = popup.url;
        IWXAPI api = helper.api;
        Context context = helper.context;

        if (api != null) {
            if (!api.isWXAppInstalled()) {
                Toast.makeText(context, "没有安装微信", Toast.LENGTH_LONG).show();
            } else if (!api.isWXAppSupportAPI()) {
                Toast.makeText(context, "不支持微信分享", Toast.LENGTH_LONG).show();
            } else {
                // 初始化一个WXWebpageObject，填写url
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;

                // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                if (thumb != null) {
                    // Thumbnail bytes come from BitmapUtils, which lowers JPEG quality in steps of
                    // 10 until the data falls under 32KB or quality reaches 0.
                    msg.thumbData = BitmapUtils.compressThumbnail(thumb);
                }
                msg.title = title;
                msg.description = content;

                // 构造一个Req，用于发送消息
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id is "webpage" followed by System.currentTimeMillis().
                req.transaction = WeChatHelper.appendTimestamp("webpage");
                req.message = msg;
                // The session scene targets a single chat rather than moments.
                req.scene = SendMessageToWX.Req.WXSceneSession;

                // 发送
                api.sendReq(req);
            }
        }
        popup.dismiss();
    }
}
