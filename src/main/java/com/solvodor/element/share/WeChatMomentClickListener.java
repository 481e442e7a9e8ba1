/*
 * Posts the popup's url, title, content and optional thumbnail to WeChat moments as a webpage
 * message. It follows the same steps as the friend listener, but adds a version gate after the
 * install and API checks and uses the timeline scene. The popup is dismissed on every path,
 * including a null api.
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
 * Share webpage to WeChat moments.
 */
final class WeChatMomentClickListener implements View.OnClickListener {
    final SharePopupWindow popup;

    WeChatMomentClickListener(SharePopupWindow popup) {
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
            // Checks run in order and only the first failing one shows its toast: not installed,
            // then no API support, then a supported-API level below the fixed threshold.
            if (!api.isWXAppInstalled()) {
                Toast.makeText(context, "没有安装微信", Toast.LENGTH_LONG).show();
            } else if (!api.isWXAppSupportAPI()) {
                Toast.makeText(context, "不支持微信分享", Toast.LENGTH_LONG).show();
            } else if (api.getWXAppSupportAPI() < 553779201) {
                // the installed WeChat is too old to post to moments
                Toast.makeText(context, "不支持朋友圈", Toast.LENGTH_LONG).show();
            } else {
                // 初始化一个WXWebpageObject，填写url
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;

                // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                if (thumb != null) {
                    // BitmapUtils lowers JPEG quality until the bytes fit under 32KB or quality
                    // reaches 0.
                    msg.thumbData = BitmapUtils.compressThumbnail(thumb);
                }
                msg.title = title;
                msg.description = content;

                // 构造一个Req，用于发送消息
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = WeChatHelper.appendTimestamp("webpage");
                req.message = msg;
                // The timeline scene is what sends the message to moments rather than to a chat.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;

                // 发送
                api.sendReq(req);
            }
        }
        popup.dismiss();
    }
}
