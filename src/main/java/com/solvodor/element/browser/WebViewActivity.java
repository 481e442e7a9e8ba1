/*
 * Opens the "url" extra in an embedded WebView with JavaScript and DOM storage turned on. The
 * "title" extra fills the title bar, and a non-empty "backTitle" extra replaces the back text. The
 * back text and the system back key share onBackPressed, which walks back through the page history
 * before leaving. The close button's CloseClickListener receives the activity, and the WebView is
 * destroyed in onDestroy.
 */
package com.solvodor.element.browser;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvodor.hybrid.R;

/**
 * Shows a web page inside the app (the browser plug-in's showWebview): a title bar with the back
 * text and a close button over a WebView that keeps every link inside it.
 */
public class WebViewActivity extends Activity {

    /**
     * Null when onCreate ended early for a missing url, which is why onBackPressed and onDestroy
     * check it.
     */
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // Without a url there is nothing to load, so the activity ends before any layout is
            // set.
            finish();
            return;
        }
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        TextView back = (TextView) findViewById(R.id.tv_back_title);
        String backTitle = getIntent().getStringExtra("backTitle");
        if (!TextUtils.isEmpty(backTitle)) {
            back.setText(backTitle);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(new CloseClickListener(this));

        mWebView = (WebView) findViewById(R.id.wv_browser);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new BrowserWebViewClient(this));
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's history first.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
