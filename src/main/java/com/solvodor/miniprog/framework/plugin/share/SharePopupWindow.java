/*
 * Bottom popup that shares a link to a WeChat friend, WeChat Moments or Sina Weibo. The
 * constructor parses a JSON string for title, content, url and imageBase64, and builds a thumbnail
 * from the decoded image or, if that is empty or fails, from the default icon. It then wires the
 * buttons, dims the activity window while the popup is up, and dismisses when a touch is released
 * above the visible panel. Each share button checks that its SDK object exists and the app is
 * installed and supports the API, builds a message and sends it, showing a toast for any failed
 * check. Every share button dismisses the popup afterwards, whatever happened. If the string is
 * not valid JSON, the exception is printed and no listeners, dimming or touch handling are set up.
 */
package com.solvodor.miniprog.framework.plugin.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.framework.plugin.share.weibo.WeiboShareManager;
import com.solvodor.miniprog.framework.plugin.share.wechat.BitmapCompressor;
import com.solvodor.miniprog.framework.plugin.share.wechat.WechatShareManager;
import com.solvodor.miniprog.helper.DefaultIconHelper;
import com.solvodor.miniprog.util.Logger;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信/微博分享对话框
 */
public final class SharePopupWindow extends PopupWindow
{
    /**
     * Can be null: BitmapFactory.decodeByteArray returns null for bytes that are not an image, and
     * the share handlers check for this before using it.
     */
    private Bitmap thumbnail;
    private String title;
    private String content;
    private String url;
    /**
     * The share handlers use this manager's wxApi and context; a null wxApi makes both WeChat
     * buttons only dismiss.
     */
    private WechatShareManager shareHandler;
    /**
     * The Weibo handler uses this manager's shareApi and context; a null shareApi makes the button
     * only dismiss.
     */
    private WeiboShareManager shareHelper;
    private Activity activity;
    private View contentView;

    public SharePopupWindow(Activity activity, String paramString) {
        super(activity);
        this.activity = activity;
        // Inflated with no parent, so the layout's root layout params are not applied. The popup's
        // width and height are set below instead.
        contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.minsdk_dialog_share, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup receives key events such as back while it is shown.
        setFocusable(true);
        setAnimationStyle(R.style.anim_share);
        ColorDrawable localColorDrawable = new ColorDrawable(-1342177280);
        setBackgroundDrawable(localColorDrawable);
        shareHandler = new WechatShareManager(this.activity);
        shareHelper = new WeiboShareManager(this.activity);
        try {
            JSONObject recvParams = new JSONObject(paramString);
            // optString turns missing keys into empty strings, so a missing title, content or url
            // is shared as empty text.
            title = recvParams.optString("title");
            content = recvParams.optString("content");
            url = recvParams.optString("url");
            String imageBase64 = recvParams.optString("imageBase64");
            try {
                if (TextUtils.isEmpty(imageBase64)) {// 未传入imageBase64时，使用默认图标
                    Logger.debug("imageBase64值为空，获取本地logo");
                    thumbnail = DefaultIconHelper.getDefaultIcon(activity);
                } else {
                    // Base64.decode throws IllegalArgumentException on bad input. That is caught
                    // below, together with any other Throwable such as running out of memory while
                    // decoding.
                    byte[] bitmapArray = Base64.decode(imageBase64, Base64.DEFAULT);
                    thumbnail = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                }
            } catch (Throwable throwable) {
                Logger.error(throwable);
                // On any decoding failure the default icon is used, just as when no image is
                // given.
                thumbnail = DefaultIconHelper.getDefaultIcon(activity);
            }

            ((Button)contentView.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });
            contentView.findViewById(R.id.iv_wechat_friend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (shareHandler.wxApi != null) {
                        if (!shareHandler.wxApi.isWXAppInstalled()) {
                            Toast.makeText(shareHandler.context, "没有安装微信", Toast.LENGTH_LONG).show();
                        } else if (!shareHandler.wxApi.isWXAppSupportAPI()) {
                            Toast.makeText(shareHandler.context, "不支持微信分享", Toast.LENGTH_LONG).show();
                        } else {
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            WXMediaMessage message = new WXMediaMessage(webpage);
                            if (thumbnail != null) {
                                // WeChat takes the thumbnail as bytes, so it is compressed through
                                // BitmapCompressor first.
                                message.thumbData = BitmapCompressor.compressBitmap(thumbnail);
                            }
                            message.title = title;
                            message.description = content;
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // Each request gets a transaction id from generateUniqueId, built with
                            // the "webpage" tag.
                            req.transaction = WechatShareManager.generateUniqueId("webpage");
                            req.message = message;
                            // 分享给好友
                            req.scene = 0;
                            shareHandler.wxApi.sendReq(req);
                        }
                    }
                    dismiss();
                }
            });
            contentView.findViewById(R.id.iv_wechat_moment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (shareHandler.wxApi != null) {
                        if (!shareHandler.wxApi.isWXAppInstalled()) {
                            Toast.makeText(shareHandler.context, "没有安装微信", Toast.LENGTH_LONG).show();
                        } else if (!shareHandler.wxApi.isWXAppSupportAPI()) {
                            Toast.makeText(shareHandler.context, "不支持微信分享", Toast.LENGTH_LONG).show();
                        } else if (shareHandler.wxApi.getWXAppSupportAPI() < 0x21020001) {// 朋友圈最低支持版本
                            Toast.makeText(shareHandler.context, "不支持朋友圈", Toast.LENGTH_LONG).show();
                        } else {
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            WXMediaMessage message = new WXMediaMessage(webpage);
                            if (thumbnail != null) {
                                message.thumbData = BitmapCompressor.compressBitmap(thumbnail);
                            }
                            message.title = title;
                            message.description = content;
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = WechatShareManager.generateUniqueId("webpage");
                            req.message = message;
                            // 分享到朋友圈
                            req.scene = 1;
                            shareHandler.wxApi.sendReq(req);
                        }
                    }
                    dismiss();
                }
            });
            contentView.findViewById(R.id.iv_sina_weibo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (shareHelper.shareApi != null) {
                        Context context = shareHelper.context;
                        // registerApp runs on every click, before the install check.
                        shareHelper.shareApi.registerApp();
                        if (!shareHelper.shareApi.isWeiboAppInstalled()) {
                            Toast.makeText(context, "没有安装新浪微博", Toast.LENGTH_SHORT).show();
                        } else {
                            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                            TextObject textObject = new TextObject();
                            textObject.title = title;
                            // The URL is appended to the text after a space, e.g. content "Hi" and
                            // url "u" give "Hi u".
                            textObject.text = content + " " + url;
                            weiboMessage.textObject = textObject;
                            if (thumbnail != null) {
                                ImageObject imageObject = new ImageObject();
                                imageObject.setImageObject(thumbnail);
                                weiboMessage.imageObject = imageObject;
                            }
                            if (shareHelper.shareApi.isWeiboAppSupportAPI()) {
                                // Multi-message requests need an API level of at least 10351;
                                // below that only a toast is shown.
                                if (shareHelper.shareApi.getWeiboAppSupportAPI() >= 10351) {
                                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                                    // The current time in milliseconds serves as the transaction
                                    // id.
                                    request.transaction = String.valueOf(System.currentTimeMillis());
                                    request.multiMessage = weiboMessage;
                                    // The cast means shareHelper.context must be an Activity for
                                    // this call.
                                    shareHelper.shareApi.sendRequest((Activity) context, request);
                                } else {
                                    Toast.makeText(context, "不支持多条信息", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "APIKey无效", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    dismiss();
                }
            });
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    // Dims the whole activity window to 70% opacity while the popup is shown.
                    WindowManager.LayoutParams layoutParams = SharePopupWindow.this.activity.getWindow().getAttributes();
                    layoutParams.alpha = 0.7F;
                    SharePopupWindow.this.activity.getWindow().setAttributes(layoutParams);
                    // The dismiss listener is set inside the same posted runnable; it restores
                    // full opacity on the UI thread.
                    setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    WindowManager.LayoutParams layoutParams1 = activity.getWindow().getAttributes();
                                    layoutParams1.alpha = 1.0F;
                                    activity.getWindow().setAttributes(layoutParams1);
                                }
                            });
                        }
                    });
                }
            });
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View paramView, MotionEvent event) {
                    // Top of the visible panel in contentView coordinates. A touch released above
                    // it, in the transparent area, dismisses the popup.
                    int dialogHeight = contentView.findViewById(R.id.pop_layout).getTop();
                    int buttonBottom = (int) event.getY();
                    if ((event.getAction() == MotionEvent.ACTION_UP) && (buttonBottom < dialogHeight)) {
                        dismiss();
                    }
                    // Returns true for every event, so the popup consumes all touches on its
                    // content view.
                    return true;
                }
            });
        } catch (JSONException e) {
            // A parse failure is only printed, so the popup can still be shown, but without
            // listeners or field values.
            e.printStackTrace();
        }
    }

}
