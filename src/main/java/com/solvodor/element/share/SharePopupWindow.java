/*
 * Builds the bottom share menu: it inflates the dialog layout, parses the share payload from a
 * JSON string into fields, creates the WeChat and Weibo helpers, and attaches one listener to each
 * button plus a touch listener on the whole content view. The sharing listeners keep a reference
 * to this window and read its package-private fields (helpers, title, content, url, thumbnail)
 * only when clicked. Each listener then dismisses the window.
 */
package com.solvodor.element.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.solvodor.element.share.weibo.WeiboHelper;
import com.solvodor.element.share.wechat.WeChatHelper;
import com.solvodor.esafejni.SafeUtil;
import com.solvodor.hybrid.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pop menu for share options.
 */
public final class SharePopupWindow extends PopupWindow {
    private Activity activity;
    View contentView;

    WeiboHelper weiboHelper;
    WeChatHelper wechatHelper;

    private String imageUrl;
    String title;
    String content;
    String url;
    Bitmap thumbnail;
    private SafeUtil safeUtil;

    /**
     * Create a share popup view.
     * @param context activity
     * @param jsonString info to share, key: img, title, content, url
     */
    public SharePopupWindow(Activity context, String jsonString) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so it becomes the popup's root view; TouchDismissListener later
        // looks up pop_layout inside it.
        contentView = inflater.inflate(R.layout.dialog_share, null);
        this.setContentView(contentView);

        // initialize popup view
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.anim_share);
        // Translucent black backdrop behind the menu, given in ARGB form.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        this.activity = context;
        wechatHelper = new WeChatHelper(context);
        weiboHelper = new WeiboHelper(context);
        try {
            // Keys are read in order and getString throws on a missing key, so failing at title
            // leaves title, content and url null; after the toast and dismiss, construction still
            // continues and wires the listeners.
            JSONObject argsObj = new JSONObject(jsonString);
            imageUrl = argsObj.getString("img");
            title = argsObj.getString("title");
            content = argsObj.getString("content");
            url = argsObj.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, "分享消息设置错误", Toast.LENGTH_LONG).show();
            this.dismiss();
        }

        // The field is always null in a new window, so a SafeUtil is created and verify runs with
        // the activity on every construction.
        if (safeUtil == null) {
            safeUtil = new SafeUtil();
            safeUtil.verify(context);
        }

        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new CancelClickListener(this));

        View btnWechatFriend = contentView.findViewById(R.id.iv_wechat_friend);
        btnWechatFriend.setOnClickListener(new WeChatFriendClickListener(this));

        View btnWechatMoment = contentView.findViewById(R.id.iv_wechat_moment);
        btnWechatMoment.setOnClickListener(new WeChatMomentClickListener(this));

        View btnWeibo = contentView.findViewById(R.id.iv_sina_weibo);
        btnWeibo.setOnClickListener(new WeiboClickListener(this));

        contentView.setOnTouchListener(new TouchDismissListener(this));
    }
}
