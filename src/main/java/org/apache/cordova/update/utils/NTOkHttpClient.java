/*
 * Sends JSON posts, multipart uploads and file downloads through one static OkHttpClient.
 * initClient builds it once from the RetrofitUtils client with an added network interceptor and
 * captures the SSL socket factory at the same time. Each request method then replaces the static
 * client with a rebuilt copy carrying its own timeouts, plus the stored socket factory and
 * hostname verifier for https URLs. It then either returns the Call or Response, or enqueues the
 * request with a wrapper around the caller's callback. Only the interceptor getter is
 * synchronized.
 */
package org.apache.cordova.update.utils;

import android.content.Context;
import android.text.TextUtils;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.network.NTSSLSocketFactory;
import com.solvodor.common.network.NetworkUtils;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.utils.Constants;

import java.io.EOFException;
import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class NTOkHttpClient {

    /**
     * Null until the first initClient call; afterwards every request method reassigns it, so its
     * timeouts are those of the most recent rebuild.
     */
    private static OkHttpClient client;
    /**
     * Set only together with the first build of client; every https rebuild reuses it.
     */
    private static SSLSocketFactory sslSocketFactory;
    private static Context appContext;
    private static Interceptor interceptor;
    /**
     * Applied to every uploaded file part, whatever the file's real type.
     */
    private static MediaType fileMediaType = MediaType.parse("text/x-markdown; charset=utf-8");

    /**
     * appContext is updated on every call, but the client is built only while client is null.
     * Adding the interceptor as a network interceptor means it sees each request as actually sent
     * on the connection.
     */
    private static OkHttpClient initClient(Context context) {
        appContext = context;
        if (null == client) {
            client = RetrofitUtils.getInstance(context, false).getOkHttpClient().newBuilder()
                    .addNetworkInterceptor(getInterceptor(context))
                    .build();
            sslSocketFactory = NTSSLSocketFactory.getSocketFactory(context);
        }
        return client;
    }

    /**
     * Creates one LoggingHeaderInterceptor on first use and returns the same instance afterwards.
     */
    private static synchronized Interceptor getInterceptor(Context context) {
        if (interceptor == null) {
            interceptor = new LoggingHeaderInterceptor(context);
        }
        return interceptor;
    }

    /**
     * 判断是否是可打印字符
     */
    static boolean isPrintable(Buffer buffer) {
        // Samples a copy of the buffer, so the caller's bytes are not consumed. An empty buffer
        // returns true, and tabs and newlines pass because they are whitespace. A NUL or other
        // non-whitespace control character among the first 16 code points returns false.
        try {
            Buffer prefix = new Buffer();
            // At most 64 bytes are copied. Since 16 UTF-8 code points take at most 64 bytes, this
            // cap never cuts the sixteenth character, so an EOFException comes only from a buffer
            // that itself ends mid-character.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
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
     * 发送json字符串的post请求
     *
     * @param callback 请求接口的回调
     */
    public static void httpPostJson(Context context, String url, String jsonString, NTHbHttpCallback callback) throws Exception {
        // Same as the five-argument form with no extra headers; offline state and responses arrive
        // through callback.
        httpPostJson(context, url, jsonString, null, callback);
    }

    public static Call httpPostJson(Context context, String url, String jsonString, Map<String, String> headers) throws Exception {
        // Unlike the callback forms, this one signals no connection (getNetWorkState returning -1)
        // by throwing. It returns an unexecuted Call that the caller must execute or enqueue.
        if (NetworkUtils.getNetWorkState(context) == -1) {
            throw new RuntimeException("网络连接失败，请检查网络设置");
        }
        if (null == client) {
            initClient(context);
        }
        URL urlObject = new URL(url);
        // Rebuilding here sets 20 s connect and 10 s write and read timeouts on the shared client,
        // which later calls from any method keep until they rebuild it again.
        if (urlObject.getProtocol().equals("https")) {
            client = client.newBuilder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory)
                    .hostnameVerifier(new NTSSLSocketFactory.TrustAllHostnameVerifier())
                    .build();
        } else {
            client = client.newBuilder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }

        Request.Builder request_builder = new Request.Builder()
                .addHeader("Accept", "application/json");
        // A null header value is sent as an empty string, since OkHttp's addHeader rejects null.
        if (headers != null) {
            for (String key : headers.keySet()) {
                request_builder.addHeader(key, headers.get(key) == null ? "" : headers.get(key));
            }
        }

        request_builder.url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString));
        Request request = request_builder.build();
        return client.newCall(request);
    }

    public static void httpPostJson(Context context, String url, String jsonString, Map<String, String> headers, NTHbHttpCallback callback) throws Exception {
        // Offline state goes to callback.onFailure without throwing; a malformed url still throws
        // from new URL.
        if (NetworkUtils.getNetWorkState(context) == -1) {
            callback.onFailure("网络连接失败，请检查网络设置");
            return;
        }
        if (null == client) {
            initClient(context);
        }
        URL urlObject = new URL(url);
        if (urlObject.getProtocol().equals("https")) {
            client = client.newBuilder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory)
                    .hostnameVerifier(new NTSSLSocketFactory.TrustAllHostnameVerifier())
                    .build();
        } else {
            client = client.newBuilder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }

        Request.Builder request_builder = new Request.Builder()
                .addHeader("Accept", "application/json");

        if (headers != null) {
            for (String key : headers.keySet()) {
                request_builder.addHeader(key, headers.get(key) == null ? "" : headers.get(key));
            }
        }

        request_builder.url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString));
        Request request = request_builder.build();

        // The response is handled by LoginAwareCallback, which wraps the caller's callback.
        client.newCall(request).enqueue(new LoginAwareCallback(callback));
    }

    /**
     * 上传文件请求
     *
     * @param url      请求地址
     * @param params   post内容
     * @param files    上传文件列表
     * @param callback 回调接口
     */

    public static void uploadFile(Context context, String url, Map<String, String> params, List<File> files,NTHbHttpCallback callback) throws Exception {
        // Connectivity is checked first, then the client is created if needed, and only then is a
        // null or empty file list reported through onFailure.
        if (NetworkUtils.getNetWorkState(context) == -1) {
            callback.onFailure("网络连接失败，请检查网络设置");
            return;
        }
        if (null == client) {
            initClient(context);
        }
        if (files == null || files.size() == 0) {
            callback.onFailure("文件不存在");
            return;
        }
        URL urlObject = new URL(url);
        // Uploads rebuild the shared client with a 10 s connect timeout and 20 s write and read
        // timeouts.
        if (urlObject.getProtocol().equals("https")) {
            client = client.newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory)
                    .hostnameVerifier(new NTSSLSocketFactory.TrustAllHostnameVerifier())
                    .build();
        } else {
            client = client.newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }

        MultipartBody.Builder requestBody_body = new MultipartBody.Builder();
        for (File file : files) {
            // Every file becomes a part under the same field name "file", keeping its own file
            // name; params are added as plain form fields after all files.
            requestBody_body.addFormDataPart("file", file.getName(), RequestBody.create(fileMediaType, file));
        }
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                requestBody_body.addFormDataPart(key, params.get(key));
            }
        }
        NTLog.i("NTOkHttpClient", "url:" + url);
        NTLog.i("NTOkHttpClient", "params:" + params);
        Request request = new Request.Builder()
                .addHeader("Accept", "application/json")
                .url(url)
                .post(requestBody_body.build())
                .build();
        // Completion is handed to SimpleHttpCallback, which wraps the caller's callback.
        client.newCall(request).enqueue(new SimpleHttpCallback(callback));
    }

    /**
     * 下载文件请求
     *
     * @param url      请求地址
     * @param filePath 文件储存路径
     * @param listener 回调接口
     * @throws Exception
     */
    public static void downloadFileOnProgress(Context context, String url, final String jsonString, String filePath, final
    DownloadListener listener) throws Exception {
        if (NetworkUtils.getNetWorkState(context) == -1) {
            return;
        }
        if (null == client) {
            initClient(context);
        }
        URL urlObject = new URL(url);
        if (urlObject.getProtocol().equals("https")) {
            client = client.newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory)
                    .hostnameVerifier(new NTSSLSocketFactory.TrustAllHostnameVerifier())
                    .build();
        } else {
            client = client.newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }

        Request.Builder builder = new Request.Builder()
                .addHeader("Accept", "application/octet-stream;application/json");
        // With no jsonString the request stays a GET; otherwise it is a POST with the JSON body.
        if (!TextUtils.isEmpty(jsonString)) {
            builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString));
        }
        File file = new File(filePath);
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        // Resuming works by using the existing file's length as the Range start. For example, a
        // 1024-byte partial file sends "bytes=1024-", and a missing file sends "bytes=0-", which
        // asks for the whole resource.
        long existLength = 0;
        if (file.exists()) existLength = file.length();
        //设置分段下载的头信息，从已存在的长度处继续下载，格式Range: bytes=0-1024
        builder.addHeader("Range", "bytes=" + existLength + "-");
        NTLog.i("NTOkHttpClient", "url:" + url);
        Request request = builder
                .url(url)
                .build();
        // FileDownloadCallback receives the same filePath and the listener.
        client.newCall(request)
                .enqueue(new FileDownloadCallback(filePath, listener));
    }

    /**
     * 同步下载文件，返回响应
     */
    public static Response downloadFile(Context context, String url, final String jsonString) throws Exception {
        // Blocking variant: there is no connectivity check, and execute() runs on the calling
        // thread, so on Android it must not be called from the main thread.
        if (null == client) {
            initClient(context);
        }
        URL urlObject = new URL(url);
        if (urlObject.getProtocol().equals("https")) {
            // Write and read timeouts are 200 s here, and this rebuilt client again replaces the
            // shared one for every later call.
            client = client.newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(200, TimeUnit.SECONDS)
                    .readTimeout(200, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory)
                    .hostnameVerifier(new NTSSLSocketFactory.TrustAllHostnameVerifier())
                    .build();
        } else {
            client = client.newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(200, TimeUnit.SECONDS)
                    .readTimeout(200, TimeUnit.SECONDS)
                    .build();
        }
        context.getSharedPreferences(Constants.SP.SP_FILE_NAME,
                Context.MODE_PRIVATE);
        // The request is always a POST; an empty or null jsonString is sent as "{}".
        Request request = new Request.Builder()
                .addHeader("Accept", "application/octet-stream;application/json")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), TextUtils.isEmpty(jsonString) ? "{}" : jsonString))
                .url(url)
                .build();

        // The caller owns the returned Response and must close it to release the connection,
        // including when its status is not successful.
        return client.newCall(request).execute();
    }
}
