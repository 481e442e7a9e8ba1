/*
 * Shadows WebView.loadUrl so that the page-load callbacks an app waits for actually arrive under
 * Robolectric. Only the two-argument overload is replaced here.
 */
package launcher;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * Plain stand-in for the device's web view (android.webkit.WebView, which loads and reports pages
 * on a device; Robolectric's records the URL and reports nothing), registered for every run in
 * robolectric.properties. It keeps what Robolectric's WebView records and, after each page load,
 * posts to the main looper the reports a device gives the view's clients: onPageStarted, then
 * onPageFinished to its WebViewClient, progress 100 to its WebChromeClient. A script URL
 * ("javascript:") loads no page, so it is not reported, and a view destroyed before the report runs
 * reports nothing more. It renders nothing and runs no script.
 */
@Implements(WebView.class)
public class ShadowDeviceWebView extends ShadowWebView {
    /**
     * Robolectric injects the WebView being shadowed; it is handed to the clients as the view
     * because the shadow itself is not a WebView.
     */
    @RealObject
    private WebView real;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Called first, so the URL is recorded even for the script URLs that return just below.
        super.loadUrl(url, additionalHttpHeaders);
        if (url == null || url.startsWith("javascript:")) {
            return;
        }
        // Posting rather than calling directly delivers the reports later, outside loadUrl's call
        // stack. They run only once the main looper processes its queue.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (wasDestroyCalled()) {
                return;
            }
            // The clients are read when the report runs, not at load time, so a client set after
            // loadUrl but before the looper runs still receives the report.
            WebViewClient client = getWebViewClient();
            WebChromeClient chrome = getWebChromeClient();
            if (client != null) {
                client.onPageStarted(real, url, null);
                client.onPageFinished(real, url);
            }
            if (chrome != null) {
                chrome.onProgressChanged(real, 100);
            }
        });
    }
}
