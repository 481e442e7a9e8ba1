/*
 * Sets up the toolbar with the search_cmdb title and a back arrow that finishes, then loads the
 * "url" extra into the page's WebView once.
 */
package com.solvodor.portal.view.ui.main.search;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvodor.portal.R;
import com.solvodor.portal.view.base.SimpleActivity;

/**
 * 配置信息详情: shows the page at the "url" extra (a configuration item the search found), its
 * links opening in the same view.
 */
public class SearchWebActivity extends SimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_web);
        toolbar = findViewById(R.id.tb_toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText(R.string.search_cmdb);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        WebView web = findViewById(R.id.web_search);
        // Scripts on the loaded page are allowed to run.
        web.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, followed links load inside this WebView instead of being
        // handed to another app.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
