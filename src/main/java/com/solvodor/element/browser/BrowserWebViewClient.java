/*
 * Keeps every link inside this WebView by loading it there and returning true, and resumes the
 * owning activity's WebView timers each time a page finishes loading.
 */
package com.solvodor.element.browser;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient {

  final WebViewActivity activity;

  BrowserWebViewClient(WebViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    view.loadUrl(url);
    return true;
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    this.activity.mWebView.resumeTimers();
    super.onPageFinished(view, url);
  }
}
