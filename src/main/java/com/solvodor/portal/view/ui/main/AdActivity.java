/*
 * Shows an ad image in a WebView by loading a bundled HTML page and, once that page has fully
 * loaded, calling its JavaScript show() with the local file path from the "filePath" intent extra.
 * A cancelable progress dialog covers the load. If the user dismisses the dialog before the page
 * finishes, the activity closes. A toggle image records a "no more" choice, which finish() saves
 * through CommonUtils.setNoMore.
 */
package com.solvodor.portal.view.ui.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.ADPresenter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.IAdView;

public class AdActivity extends BaseActivity<IAdView, ADPresenter> implements IAdView, View.OnClickListener {

    private WebView webBanner;
    private Dialog mDialog;
    private boolean isNoMore;
    private ImageView ivNoMore;
    /**
     * Set to true just before the dialog is dismissed after the load, so the dismiss listener can
     * tell a completed load from a user cancel.
     */
    private boolean isShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        // initView must run first, because initData shows mDialog and showImage configures
        // webBanner, and both are created there.
        initView();
        initData();
    }

    @Override
    public ADPresenter initPresenter() {
        return new ADPresenter();
    }

    private void initData() {
        isShowing = false;
        mDialog.show();
        showImage(getIntent().getStringExtra("filePath"));
    }

    private void initView() {
        webBanner = findViewById(R.id.web_banner);
        webBanner.setOnClickListener(this);
        mDialog = CommonUtils.getProgressDialog(this, "加载中...");
        mDialog.setCancelable(true);
        // The dialog is cancelable, so a back press during loading dismisses it while isShowing is
        // still false and closes the screen. The programmatic dismiss after loading sets isShowing
        // first, so the activity stays open.
        mDialog.setOnDismissListener((DialogInterface di) -> {
            if (!isShowing) {
                finish();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        ivNoMore = findViewById(R.id.iv_nomore);
        ivNoMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_nomore:
                // Each tap flips the flag and swaps the check drawable. The flag is only read in
                // finish().
                isNoMore = !isNoMore;
                Glide.with(this).load(isNoMore ? R.drawable.ic_nomore_check : R.drawable.ic_nomore_empty).into(ivNoMore);
                break;
            default:
                break;
        }
    }

    private void showImage(String sourcePath) {
        WebSettings settings = webBanner.getSettings();
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        BannerClient bannerClient = new BannerClient();
        bannerClient.setPath(sourcePath);
        webBanner.setWebChromeClient(bannerClient);
        webBanner.addJavascriptInterface(new JavascriptCloseInterface(), "question");
        runWebView("file:///android_asset/banner_long.html");
    }

    public static class JavascriptCloseInterface {
        @JavascriptInterface
        public void closeWebView() {
        }
    }

    private class BannerClient extends WebChromeClient {
        private String pathBanner;

        private void setPath(String sourcePath) {
            pathBanner = sourcePath;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                runWebView("javascript:show('" + escapeJsString("file://" + pathBanner) + "')");
                isShowing = true;
                mDialog.dismiss();
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private void runWebView(String url) {
        // WebView calls must run on the UI thread. runOnUiThread posts the call from other threads
        // and runs it at once when already on that thread.
        runOnUiThread(() -> webBanner.loadUrl(url));
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '/' || c == '.' || c == '_' || c == '-' || c == ':') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public void finish() {
        // Stores "0" when "no more" is checked and "1" otherwise, with type "2". This runs on
        // whichever path closes the screen through finish(), including the back icon and a dialog
        // cancel.
        CommonUtils.setNoMore(this, isNoMore ? "0" : "1", "2");
        super.finish();
    }

    @Override
    public void noMore(boolean isNoMore, String type) {

    }
}
