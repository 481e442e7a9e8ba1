package org.apache.cordova.update.view;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.engine.SystemWebViewClient;

/**
 * WebView client that cancels on every SSL error and otherwise uses the default Cordova behaviour.
 */
public class NTIceCreamWebViewClient extends SystemWebViewClient {
    private static String emptyText = "";
    private HttpsURLConnection httpsConnection = null;
    private SSLContext sslContext = null;
    private Context context;

    public NTIceCreamWebViewClient(SystemWebViewEngine engine , Context context) {
        super(engine);
        this.context = context;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    /*** Notify the developer that an SSL Error has occurred.
     *  The host application must call either handler.cancel() or handler.proceed().
     *  @param view 发生已经接收到SSL协议错误的WebView。
     *  @param handler 一个决策处理器程序执行
     *  @param error SSL错误对象*/
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The page load always stops on any certificate error; proceed() is never called.
        handler.cancel(); // Reject pages with invalid SSL certificates
    }
}
