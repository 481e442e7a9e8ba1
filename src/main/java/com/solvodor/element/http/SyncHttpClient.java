/*
 * Holds an OkHttpClient together with the cookie jar, TLS socket factory and SafeUtil that callers
 * attach when they rebuild the client for a request. The constructor builds either a private
 * client with LoggingInterceptor or takes the client RetrofitUtils returns. The cookie jar and
 * socket factory created here take effect only when a caller copies the client with newBuilder and
 * sets them, as uploadFiles and NTHttpPlugin do. safeUtil stays null until a caller assigns it.
 */
package com.solvodor.element.http;

import android.content.Context;

import com.solvodor.common.network.NTSSLSocketFactory;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.esafejni.SafeUtil;

import java.io.EOFException;
import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public final class SyncHttpClient {


    public Context context;

    /**
     * Each reconfiguring call replaces this field, so later calls inherit the last timeouts and
     * settings.
     */
    public OkHttpClient client = null;

    public SafeUtil safeUtil;

    public SSLSocketFactory sslSocketFactory;

    public CookieJar cookieJar = null;

    private Interceptor interceptor;

    private static MediaType markdownType = MediaType.parse("text/x-markdown; charset=utf-8");

    public SyncHttpClient(Context context, boolean useMainSession) {

        this.context = context;

        // Only the private client gets LoggingInterceptor added here.
        if (!useMainSession) {
            client = new OkHttpClient.Builder()
                    .addNetworkInterceptor(getInterceptor(context))
                    .build();
        } else {
            client = RetrofitUtils.getInstance(context, false).getOkHttpClient();
        }

        sslSocketFactory = NTSSLSocketFactory.getSocketFactory(this.context);

        cookieJar = new MemoryCookieJar(this);
    }


    /**
     * The method is synchronized and lazy, so a SyncHttpClient never creates more than one
     * interceptor.
     */
    private synchronized Interceptor getInterceptor(Context context) {
        if (interceptor == null) {
            interceptor = new LoggingInterceptor(this, context);
        }
        return interceptor;
    }


    static boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Checks at most the first 64 bytes and 16 code points. For example, {"a":1} passes,
            // and so do tabs and newlines, while a leading 0x00 byte fails.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            // copyTo leaves the source buffer unread, so the interceptor can still read the body
            // string afterwards.
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Blocks on execute(), so it must run off the Android main thread, and the caller must close
     * the response. An empty file list returns null without a request. parames must be non-null
     * because its size is read.
     */
    public final Response uploadFiles(String api, Map<String, String> parames, List<File> filePath) throws Exception {
        if (filePath.size() == 0) {
            return null;
        }


        // A malformed api string throws here. Only https URLs get the custom socket factory, and
        // both branches use a 10 s connect timeout and 200 s read and write timeouts.
        if (new URL(api).getProtocol().equals("https")) {
            client = client.newBuilder()
                    .cookieJar(cookieJar)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(200, TimeUnit.SECONDS)
                    .readTimeout(200, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory)
                    .build();
        } else {
            client = client.newBuilder()
                    .cookieJar(cookieJar)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(200, TimeUnit.SECONDS)
                    .readTimeout(200, TimeUnit.SECONDS)
                    .build();
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (File f : filePath) {
            // Every file becomes a part named "file" with the markdown media type, whatever its
            // real content.
            builder.addFormDataPart("file", f.getName(), RequestBody.create(markdownType, f));
        }
        // Form fields come after all file parts in the multipart body.
        if (parames.size() > 0) {
            Iterator<String> iterator = parames.keySet().iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                builder.addFormDataPart(str, parames.get(str));
            }
        }
        Request request = new Request.Builder().url(api).post(builder.build()).build();
        return client.newCall(request).execute();
    }

}
