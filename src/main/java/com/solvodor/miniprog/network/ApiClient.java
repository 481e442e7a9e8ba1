/*
 * Builds one Retrofit implementation of ServiceApi per process and hands it out through
 * getService(). The first call runs the private constructor under a lock, and later calls reuse
 * that instance. The OkHttp client has 45-second timeouts, retries on connection failure, and logs
 * bodies through Logger. Gson decodes responses, callbacks run on the main looper, and
 * SdkConfig.baseUrl is read once, so a later change to it is ignored.
 */
package com.solvodor.miniprog.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solvodor.miniprog.config.SdkConfig;
import com.solvodor.miniprog.util.Logger;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建网络请求
 * <p>
 * <b>Description:</b> 通过OKHttp 创建网络请求
 * <p>
 */

public final class ApiClient {
    /**
     * Volatile so that the double-checked locking in getInstance() publishes a fully built client
     * to other threads.
     */
    private static volatile ApiClient instance;
    private ServiceApi service;
    private OkHttpClient httpClient;

    private ApiClient() {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                .connectTimeout(45L, TimeUnit.SECONDS)
                .readTimeout(45L, TimeUnit.SECONDS);
        okBuilder.retryOnConnectionFailure(true);
        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        // At BODY level, headers and bodies are logged for every request and response.
        loggingInterceptor.setLevel(level);
        this.httpClient = okBuilder.addInterceptor(loggingInterceptor).build();
        Retrofit.Builder builder = new Retrofit.Builder();
        // Reuses the configured httpClient as the call factory.
        builder.client(httpClient);
        // Answers on the main thread, as Retrofit does on Android (it tells Android by java.vm.name,
        // which a JVM host such as Robolectric doesn't give).
        final Handler mainThread = new Handler(Looper.getMainLooper());
        builder.callbackExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                mainThread.post(command);
            }
        });
        final Gson gson = new Gson();
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        String baseUrl = SdkConfig.baseUrl;
        HttpUrl httpUrl = HttpUrl.parse(baseUrl);
        if (httpUrl == null) {
            throw new IllegalArgumentException("Illegal URL: " + baseUrl);
        } else {// base-url
            List<String> pathSegments = httpUrl.pathSegments();
            // The last path segment is empty only when the URL ends in a slash. For example, a
            // base ending in /api/ gives segments [api, ""] and passes, while /api gives [api] and
            // throws. Retrofit resolves relative paths such as txCtrl against this base.
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
            } else {
                this.service = builder.baseUrl(httpUrl).build().create(ServiceApi.class);
            }
        }
    }

    private static ApiClient getInstance() {

        if (instance == null) {
            synchronized (ApiClient.class) {
                // This second check, inside the lock, stops two threads that both saw null from
                // each building a client.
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

    /**
     * Inner class with a private constructor, so it is created only within ApiClient.
     */
    final class HttpLogger implements HttpLoggingInterceptor.Logger {
        private HttpLogger() {
        }

        public final void log(String message) {
            // Drops null and empty messages, so Logger receives only text.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            Logger.log(message);
        }
    }
}
