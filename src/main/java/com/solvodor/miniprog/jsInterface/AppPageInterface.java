/*
 * Passes a page's finish notice from script on to one Java callback, held in a field that may be
 * replaced at any time.
 */
package com.solvodor.miniprog.jsInterface;

import android.webkit.JavascriptInterface;

/**
 * Lets a mini-program's page say that it has finished loading: pageListener.onPageFinish().
 */
public class AppPageInterface {
    /**
     * Stays null until setCallback runs, and a notice that arrives before then is dropped.
     */
    private PageCallback callback;

    public interface PageCallback {
        void onPageFinish();
    }

    public void setCallback(PageCallback callback) {
        this.callback = callback;
    }

    /**
     * The annotation is what makes this method callable from the page's script, so the callback
     * runs on the thread the web view uses for such calls.
     */
    @JavascriptInterface
    public void onPageFinish() {
        if (callback != null) {
            callback.onPageFinish();
        }
    }
}
