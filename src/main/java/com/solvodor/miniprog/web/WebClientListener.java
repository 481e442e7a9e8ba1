/*
 * Callback contract for a web container's page lifecycle: load start and finish, title, icon,
 * progress, resource loads, errors and navigation attempts, each reported with its URL or value.
 */
package com.solvodor.miniprog.web;

import android.graphics.Bitmap;

/**
 * The page events of a container's web view (its WebViewClient and WebChromeClient), handed on
 * by CordovaFragment.setWebClient.
 */
public interface WebClientListener {
    void onPageStarted(String url);

    void onPageFinished(String url);

    void onReceivedIcon(Bitmap icon);

    void onReceivedTouchIconUrl(String url, boolean precomposed);

    void onReceivedTitle(String title);

    void onProgressChanged(int newProgress);

    /**
     * Receives the error code, description and failing URL for a load that failed.
     */
    void onReceivedError(int errorCode, String description, String failingUrl);

    void onLoadResource(String url);

    void onNavigationAttempt(String url);
}
