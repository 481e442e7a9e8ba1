package com.solvodor.miniprog.network;

import android.text.TextUtils;

import com.solvodor.miniprog.libs.b.a_2;
import com.solvodor.miniprog.libs.b.m;
import com.solvodor.miniprog.libs.b.o;
import com.solvodor.miniprog.libs.okhttp3.HttpUrl;
import com.solvodor.miniprog.libs.okhttp3.logging.HttpLoggingInterceptor;
import com.solvodor.miniprog.libs.okhttp3.w;
import com.solvodor.miniprog.config.SdkConfig;
import com.solvodor.miniprog.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * 创建网络请求
 * <p>
 * <b>Description:</b> 通过OKHttp 创建网络请求
 * <p>
 */

public final class ApiClient {
    private static volatile ApiClient instance;
    private ServiceApi service;
    private w httpClient;

    /**
     * Applies 45-second timeouts, logs full bodies, and builds the service from SdkConfig.baseUrl.
     * An unparseable base URL, or one whose path does not end with "/", throws during
     * construction.
     */
    private ApiClient() {
        w.a okBuilder = new w.a()
                .a(45L, TimeUnit.SECONDS)
                .b(45L, TimeUnit.SECONDS);
        okBuilder.w_2 = true;
        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        loggingInterceptor.a_4 = level;
        this.httpClient = okBuilder.a(loggingInterceptor).a();
        m.a builder = new m.a();
        // Reuses the configured httpClient as the call factory, so the fallback to a new w below
        // is never taken.
        builder.b = o.a((com.solvodor.miniprog.libs.okhttp3.e.a) o.a(httpClient, "client == null"), "factory == null");
        final com.solvodor.miniprog.libs.com.google.gson.d gson = new com.solvodor.miniprog.libs.com.google.gson.d();
        final com.solvodor.miniprog.libs.b.a.a.a gsonFactory = new com.solvodor.miniprog.libs.b.a.a.a(gson);
        builder.d.add(o.a(gsonFactory, "factory == null"));
        String baseUrl = SdkConfig.baseUrl;
        o.a(baseUrl, "baseUrl == null");
        HttpUrl httpUrl = HttpUrl.e(baseUrl);
        if (httpUrl == null) {
            throw new IllegalArgumentException("Illegal URL: " + baseUrl);
        } else {// base-url
            o.a(httpUrl, "baseUrl == null");
            List<String> pathSegments = httpUrl.d;
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
            } else {
                builder.c = httpUrl;
                if (builder.c == null) {
                    throw new IllegalStateException("Base URL required.");
                } else {//call-factory
                    com.solvodor.miniprog.libs.okhttp3.e.a callFactory = builder.b;
                    if (callFactory == null) {
                        callFactory = new w();
                    }
                    Executor callbackExecutor = builder.f;
                    if (callbackExecutor == null) {
                        callbackExecutor = builder.a.b();
                    }
                    // Make a defensive copy of the adapters and add the default Call adapter.
                    List adapterFactories = new ArrayList<>(builder.e);
                    adapterFactories.add(builder.a.a(callbackExecutor));

                    // Make a defensive copy of the converters.
                    List converterFactories = new ArrayList<>(builder.d.size() + 1);

                    // Add the built-in converter factory first.
                    converterFactories.add(new a_2());
                    converterFactories.addAll(builder.d);

                    this.service = (new m(callFactory, builder.c, Collections.unmodifiableList(converterFactories), Collections.unmodifiableList(adapterFactories), callbackExecutor, builder.g))
                            .a(ServiceApi.class);

                }
            }
        }
    }

    /**
     * Double-checked locking, which relies on the volatile instance field so that a fully built
     * client is seen.
     */
    private static ApiClient getInstance() {

        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public static ServiceApi getService() {
        return getInstance().service;
    }

    final class HttpLogger implements HttpLoggingInterceptor.a {
        private HttpLogger() {
        }

        public final void a(String message) {
            // Skips empty lines from the logging interceptor.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            Logger.log(message);
        }
    }
}
