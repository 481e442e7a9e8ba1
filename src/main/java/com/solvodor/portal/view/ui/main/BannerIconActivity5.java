/*
 * onCreate passes the two extras to the presenter, which answers through onBannerResult. The
 * picture is then loaded into ivLong, or tvHint shows the no-picture text. tvHint holds that text
 * only while no picture is shown.
 */
package com.solvodor.portal.view.ui.main;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvodor.common.models.BannerLong;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.BannerPresenter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.IBannerLong;

/**
 * The long picture of a banner that is no link (extras "iconName" and "carouseltime", which name
 * the banner to the server: apppic02 through BannerPresenter), shown scrollable; without one the
 * screen says so.
 */
public class BannerIconActivity5 extends BaseActivity<IBannerLong, BannerPresenter> implements IBannerLong {

    private ImageView ivLong;
    private TextView tvHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_icon);
        toolbar = findViewById(R.id.tb_toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.main_banner_detail);
        ivLong = findViewById(R.id.iv_banner_long);
        tvHint = findViewById(R.id.tv_banner_hint);
        // The extras are passed as they are; a missing one reaches the presenter as null.
        mPresenter.getLongBanner(getIntent().getStringExtra("iconName"), getIntent().getStringExtra("carouseltime"));
    }

    @Override
    public BannerPresenter initPresenter() {
        return new BannerPresenter();
    }

    @Override
    public void onBannerResult(BannerLong banner) {
        // A null banner and a banner with no file are treated alike.
        if (banner == null || banner.getFile() == null) {
            tvHint.setText(R.string.main_banner_none);
            return;
        }
        tvHint.setText("");
        // Glide.with(this) ties the load to this activity, so it stops when the screen is
        // destroyed.
        Glide.with(this).load(banner.getFile()).into(ivLong);
    }
}
