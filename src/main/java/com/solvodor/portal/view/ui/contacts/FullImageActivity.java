/*
 * Shows the image whose URL arrives in the "url" extra in immersive full screen, and closes when
 * tapped. Glide loads it circle-cropped with a 10% thumbnail first and a default head portrait on
 * error. The signature is the current time to the second, so the cache key changes from one second
 * to the next and an opening in a new second does not reuse an earlier cached result.
 */
package com.solvodor.portal.view.ui.contacts;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.solvodor.common.utils.GlideCircleTransform;
import com.solvodor.portal.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FullImageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        ImageView imageView = (ImageView) findViewById(R.id.iv_full);
        // Hides both the navigation and status bars; with IMMERSIVE_STICKY a swipe shows them only
        // for a moment before they hide again.
        imageView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                // Navigation bar hiding:  Backwards compatible to ICS.
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                // Status bar hiding: Backwards compatible to Jellybean
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        imageView.setOnClickListener(v -> finish());
        // The "yyyyMMddHHmmss" pattern yields a 14-digit timestamp string, which becomes the cache
        // signature below.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Glide.with(this)
                .load(getIntent().getStringExtra("url"))
                .dontAnimate()
                .dontTransform()
                .signature(new StringSignature(simpleDateFormat.format(new Date(System.currentTimeMillis()))))
                .transform(new GlideCircleTransform(this))
                .thumbnail(0.1f)
                .error(R.drawable.icon_head_portrait)
                .into(imageView);
    }
}
