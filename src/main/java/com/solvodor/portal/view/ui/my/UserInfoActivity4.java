/*
 * onCreate fills the text fields once from CommonUtils.mUserInfo, while onResume reloads the photo
 * every time the screen returns. Text changes made elsewhere therefore show only when the screen
 * is opened again.
 */
package com.solvodor.portal.view.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.solvodor.common.models.LoginUserInfo;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.GlideCircleTransform;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.SimpleActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 个人信息: the signed-in user's photo, name, account, department, phone and e-mail. The photo
 * opens UserAvatarActivity to change it, unless the server has switched that off
 * (switch_HU_WANG.HU_WANG_changeAvatar, shown with its message).
 */
public class UserInfoActivity4 extends SimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info4);
        toolbar = findViewById(R.id.tb_toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText(R.string.user_info);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        // With no signed-in user the screen opens the login, finishes, and returns before any
        // field is read.
        if (CommonUtils.mUserInfo == null) {
            jumpLogin();
            finish();
            return;
        }
        LoginUserInfo user = CommonUtils.mUserInfo;
        ((TextView) findViewById(R.id.tv_name)).setText(user.getName());
        ((TextView) findViewById(R.id.tv_account)).setText(user.getAlias());
        ((TextView) findViewById(R.id.tv_department)).setText(user.getOrgnm());
        ((TextView) findViewById(R.id.tv_phone)).setText(user.getPhone());
        ((TextView) findViewById(R.id.tv_email)).setText(user.getEmail());
        findViewById(R.id.rl_avatar).setOnClickListener(v -> {
            // A true flag blocks changing the photo and shows the server's message instead.
            if (CommonUtils.switch_HU_WANG.HU_WANG_changeAvatar) {
                showToast(CommonUtils.switch_HU_WANG.HW_changeAvatarMsg, Toast.LENGTH_SHORT);
            } else {
                startActivity(new Intent(this, UserAvatarActivity.class));
            }
        });
    }

    /** The photo is loaded again on each return, as the avatar screen may have changed it. */
    @Override
    protected void onResume() {
        super.onResume();
        // The photo URL is read from mUserInfo on every resume; with no user, nothing is loaded.
        if (CommonUtils.mUserInfo != null) {
            // The current time to the second becomes the Glide cache key and disk caching is off,
            // so each resume fetches the photo again; two resumes within the same second share a
            // key. A failed load shows the default head, cropped to a circle like the photo.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Glide.with(this).
                    load(CommonUtils.mUserInfo.getLoginerPhoto()).
                    signature(new StringSignature(df.format(new Date(System.currentTimeMillis())))).
                    diskCacheStrategy(DiskCacheStrategy.NONE).
                    transform(new GlideCircleTransform(this)).
                    error(R.drawable.icon_head_portrait).into((ImageView) findViewById(R.id.iv_avatar));
        }
    }
}
