/*
 * Exposes static network settings: a token name and value pair, and getters that delegate to
 * NetworkUtils2 and SslContextFactory. These getters supply the SSL socket factory, a new
 * OkHttpClient, a host-keyed cookie jar, a hostname verifier and checksums of the installed
 * package. None of the getters adds logic of its own; any caching happens in NetworkUtils2.
 */
package com.solvodor.miniprog.network;

import android.content.Context;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * 网络配置
 * <p>
 */

public final class ApiConfig {
    public static String tokenName = "MFPToken";
    public static String tokenValue = "MFPToken";

    /**
     * 配置SSL
     *
     * @return
     */
    public static SSLSocketFactory getSslSocketFactory(Context context) {
        return NetworkUtils2.createSslSocketFactory(context);
    }

    /**
     * 配置默认Client
     *
     * @return
     */
    public static OkHttpClient getHttpClient() {
        // Returns a fresh client with OkHttp defaults on each call, not the client ApiClient
        // builds.
        return NetworkUtils2.createHttpClient();
    }


    /**
     * 配置默认Cookie Jar
     *
     * @return
     */
    public static CookieJar getCookieJar() {
        return NetworkUtils2.createCookieJar();
    }


    /**
     * 配置 Hostname Verifier
     *
     * @return
     */
    public static HostnameVerifier getHostnameVerifier() {
        return new SslContextFactory.DefaultHostnameVerifier();
    }


    /**
     * 获取 DEX 文件CheckSum
     *
     * @return
     */
    public static String getDexChecksum(Context context) {
        return NetworkUtils2.computeDexChecksum(context);
    }


    /**
     * 获取 APK Hash Code
     *
     * @return
     */
    public static String getApkHash(Context context) {
        return NetworkUtils2.computeApkHash(context);
    }
}
