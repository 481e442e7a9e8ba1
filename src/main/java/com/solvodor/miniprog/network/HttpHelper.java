/*
 * Sends HTTP requests through OkHttp and saves downloaded files to disk. A shared client is built
 * when the class loads, using the default timeout and a header-logging interceptor. postJson uses
 * that client, uploadFile derives a client from it, and request uses it when the timeout matches
 * the default. downloadFile builds its own client, and so does request for any other timeout.
 * postJson returns a Call that has not started, while uploadFile, request and downloadFile enqueue
 * their calls and report through callbacks. Download results arrive through the nested
 * DownloadCallback as a saved path or a bare failure signal.
 */
package com.solvodor.miniprog.network;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.solvodor.miniprog.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 请求网络封装工具类
 */

public final class HttpHelper {
    /**
     * Filled lazily by getLoggingInterceptor and reused by every client that adds it. It must stay
     * declared above client, because static initializers run in source order. If this "= null" ran
     * after client's initializer, it would wipe the instance just created, and the next call would
     * build a second one.
     */
    private static Interceptor loggingInterceptor = null;

    /**
     * Default timeout in seconds, read when client is built and compared against in request(). It
     * sits above client so it already holds 20 when the builder reads it; declared below, the
     * builder would read 0, which OkHttp treats as no timeout.
     */
    private static int timeoutSeconds = 20;
    /**
     * The shared client uses the default timeout for all three builder timeouts and carries the
     * header-logging interceptor. request() and downloadFile() build their own clients for other
     * timeouts and leave this one as it is.
     */
    public static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .addInterceptor(getLoggingInterceptor())
            .build();

    /**
     * POST请求JSON(直接POST)
     *
     * @param url  api
     * @param body content
     */
    public static Call postJson(String url, String body) {
        // The utf-8 charset in the media type decides how the String body is encoded into bytes.
        RequestBody requestBody2 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        Request request = new Request.Builder()
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .method("POST", requestBody2)
                .url(url).build();
        Logger.log(url);
        Logger.log(body);
        // newCall only creates the call; nothing is sent until the caller runs execute() or
        // enqueue() on the returned Call.
        Call call = client.newCall(request);
        return call;
    }

    /**
     * 拦截器（打印请求和响应的header头）
     */
    private static synchronized Interceptor getLoggingInterceptor() {
        // The method is synchronized, so concurrent first calls still end up with a single
        // interceptor in the static field.
        if (loggingInterceptor == null) {
            loggingInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    Headers headers = request.headers();
                    Logger.log("Request Headers");
                    // names() yields each distinct name once and get() returns the last value for
                    // that name, so a header repeated in the request is logged with only its last
                    // value.
                    for (String a : headers.names()) {
                        Logger.log(a + ": " + headers.get(a));
                    }
                    Logger.log("Request Headers End");

                    // The request continues down the chain here, and response headers are logged
                    // only once it returns. An IOException thrown by proceed skips that logging
                    // and propagates out of the interceptor.
                    Response response = chain.proceed(request);
                    Headers responseHeaders = response.headers();
                    Logger.log("==================================");
                    Logger.log("Response Headers");
                    for (String a : responseHeaders.names()) {
                        Logger.log(a + ": " + responseHeaders.get(a));
                    }
                    Logger.log("Response Headers END");
                    return response;
                }
            };
        }
        return loggingInterceptor;
    }

    /**
     * 文件上传
     * url 接口
     * headersMap header
     * key 参数名
     * filePath 文件path
     * bodyMap 表单请求
     */
    public static  void uploadFile(String url, Map<String, String> headersMap, String key,
                                         String fileName, String filePath, Map<String, String> bodyMap, Callback callback) {
        // Part name for the file is "file" unless key is non-empty: a null or "" key gives "file",
        // while a key of "avatar" gives "avatar".
        String fKey = "file";
        if (!TextUtils.isEmpty(key)) {
            fKey = key;
        }
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        //添加文件类型参数
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(fKey, fileName,
                RequestBody.create(MediaType.parse("multipart/form-data"), new File(filePath)));
        // The file part goes in first, and the form fields follow in the map's iteration order.
        requestBody.addPart(filePart);

        //表单类型
        if (bodyMap != null && bodyMap.size() > 0) {
            for (Map.Entry<String, String> map : bodyMap.entrySet()) {
                // Each entry becomes a plain text form field with no file name.
                requestBody.addPart(MultipartBody.Part.createFormData(map.getKey(), map.getValue()));
            }
        }

        MultipartBody body = requestBody.build();
        Request.Builder request = new Request.Builder();
        // Each caller header is added with addHeader; a null or empty map adds none.
        if (headersMap != null && headersMap.size() > 0) {
            for (Map.Entry<String, String> map : headersMap.entrySet()) {
                request.addHeader(map.getKey(), map.getValue());
            }
        }
        Request request2 = request.url(url).method("POST", body).build();

        Logger.log(url);
        // The client from newBuilder() keeps the shared client's timeouts and shares its
        // connection pool and dispatcher.
        OkHttpClient client2 = client.newBuilder().addInterceptor(getLoggingInterceptor()).build();
        Call call = client2.newCall(request2);
        // Runs asynchronously, so uploadFile returns at once and the outcome reaches callback on
        // an OkHttp worker thread.
        call.enqueue(callback);
    }

    /**
     * A timeoutSeconds other than the default sends this request through a client with that
     * timeout; the shared client stays as it is. A request that cannot be built reaches the
     * callback's onFailure, with no call.
     */
    public static void request(String api, JSONObject header, String method, String body,
                               int timeoutSeconds, final Callback callback) {
        try {
            Request.Builder requestBuilder = new Request.Builder();//可以添加多个header
            // The shared client is kept unless timeoutSeconds differs: 20 keeps it, while 60 gets
            // a fresh client with 60-second timeouts.
            OkHttpClient client = HttpHelper.client;
            if (timeoutSeconds != HttpHelper.timeoutSeconds) {
                // Only this request's client, without the logging interceptor.
                client = new OkHttpClient.Builder()
                        .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                        .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                        .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                        .build();
            }

            FormBody.Builder formBuilder = new FormBody.Builder();
            boolean isFormContentType = false;
            // A null header object gets a JSON Content-Type below. A non-null one sends only the
            // headers it lists, with no default Content-Type.
            if (header != null) {
                for (Iterator<String> iter = header.keys(); iter.hasNext(); ) {
                    String headerKey = iter.next();
                    // Appending "" turns any JSON value into text, so a number 1 becomes "1".
                    String headerValue = header.get(headerKey) + "";
                    requestBuilder.addHeader(headerKey, headerValue);
                    // The form check is exact and case-sensitive. A key of "content-type", or a
                    // value with a charset suffix, leaves the body sent as JSON.
                    if (headerKey.equals("Content-Type")
                            && headerValue.equals("application/x-www-form-urlencoded")) {//表单提交判断
                        isFormContentType = true;
                    }
                }
            } else {
                requestBuilder.addHeader("Content-Type", "application/json");
            }

            // A GET has no body, so a null one is taken as empty.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body == null ? "" : body);

            // Method names are matched case-sensitively, and for GET the requestBody built above
            // goes unused.
            if (method.equals("GET")) {
                requestBuilder.method("GET", (RequestBody) null).url(api).build();
            } else if (method.equals("POST")) {
                if (isFormContentType) {//表单提交
                    // The body is read as a JSON object whose keys become form fields, so
                    // {"a":"1","b":2} sends fields a=1 and b=2. An empty body sends an empty form,
                    // and malformed JSON throws into the catch below.
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject jsonObject = new JSONObject(body);
                        for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                            String keyStr = (String) iter.next();
                            String valueStr = jsonObject.getString(keyStr);
                            formBuilder.add(keyStr, valueStr);
                        }
                    }
                    RequestBody form = formBuilder.build();
                    requestBuilder.method(method, form).url(api).build();
                } else {//普通json
                    requestBuilder.method(method, requestBody).url(api).build();
                }
            } else {
                // Other methods (PUT, DELETE...) send the body as JSON.
                requestBuilder.method(method, requestBody).url(api).build();
            }
            Logger.log(api);
            // At this point client is either the shared client or the per-request one chosen
            // above.
            OkHttpClient client2 = client;
            Request request = requestBuilder.build();
            Call call = client2.newCall(request);
            // The response or network failure reaches callback on an OkHttp worker thread, and
            // request itself returns at once.
            call.enqueue(callback);
        } catch (Exception e) {
            Logger.log("异常捕捉=================\t\n" + String.valueOf(e.getMessage()));
            e.printStackTrace();
            // Errors raised while building the request land here, such as a null method, a bad URL
            // or bad form JSON. They are wrapped in an IOException unless already one, so callers
            // handle them through the same onFailure path as network errors.
            callback.onFailure(null, e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    /**
     * 下载文件
     */
    public static void downloadFile(String url, String headers, final String fileName, final DownloadCallback callback) {

        try {
            // An unparseable URL throws here and is caught at the bottom of the method, which
            // reports the failure.
            String protocolName = new URL(url).getProtocol();

            // Both branches build the same client for this download: a 10-second connect-style
            // timeout and 200-second read and write timeouts. The shared client stays as it is.
            OkHttpClient client;
            if (protocolName.equals("https")) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(200, TimeUnit.SECONDS)
                        .readTimeout(200, TimeUnit.SECONDS)
                        .build();
            } else {
                client = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(200, TimeUnit.SECONDS)
                        .readTimeout(200, TimeUnit.SECONDS)
                        .build();
            }

            Request.Builder builder = new Request.Builder();
            // headers is JSON object text whose values become request headers. Empty or null text
            // sends only the Accept header below, and malformed JSON throws into the outer catch.
            if (!TextUtils.isEmpty(headers)) {
                JSONObject jsonObject = new JSONObject(headers);
                for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                    String key = (String) iter.next();
                    String value = jsonObject.getString(key);
                    builder.addHeader(key, value);
                }
            } else {
                builder.addHeader("Accept", "application/octet-stream;application/json");
            }
            // No method is set, so the builder's default GET is used.
            Request request2 = builder.url(url).build();
            Logger.log(url);
            Call call = client.newCall(request2);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A canceled call is only logged, and the caller's callback gets neither
                    // onFailure2 nor onSuccess.
                    if (call.isCanceled()) {
                        Logger.log("取消请求");
                    } else {
                        Logger.log(e);
                        // Every failure that is not a cancellation, timeout or otherwise, ends in
                        // onFailure2 with no error detail.
                        if (e instanceof SocketTimeoutException) {
                            callback.onFailure2();
                        } else if ("timeout".equals(e.getMessage())) {
                            callback.onFailure2();
                        } else {
                            callback.onFailure2();
                        }
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // Any status below 300 counts as success and its body is written to disk; 300
                    // and above is reported as a failure.
                    if (response.code() < 300) {
                        int len = 0;
                        byte[] buf = new byte[1024 * 4];//缓冲
                        InputStream is = null;
                        FileOutputStream fos = null;
                        try {
                            File file = new File(fileName);
                            File parent = file.getParentFile();
                            // getParentFile() is null for a bare name such as "a.bin". The
                            // resulting exception ends in onFailure2 through the catch below.
                            if (!parent.exists()) {
                                parent.mkdirs();
                            }

                            // contentLength() is -1 when the server sends no length, so no
                            // existing file can match and the download always runs.
                            long fileSize = response.body().contentLength();

                            if (file.exists()) {
                                // An existing file whose length equals the announced length is
                                // reused without reading the body; for example, a 5000-byte file
                                // matches a Content-Length of 5000. The return also skips the
                                // header log at the end of onResponse.
                                if (file.length() == fileSize) {
                                    callback.onSuccess(file.getAbsolutePath());
                                    return;
                                } else {
                                    // A length mismatch means a partial or different file, so it
                                    // is replaced from scratch rather than appended to.
                                    file.delete();
                                    file.createNewFile();
                                }
                            } else {
                                file.createNewFile();
                            }

                            is = response.body().byteStream();
                            fos = new FileOutputStream(file);
                            // Copies the body in 4 KB chunks until read() returns -1 at the end of
                            // the stream.
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            callback.onSuccess(file.getAbsolutePath());
                        } catch (Exception e) {
                            // Any error while preparing or writing the file, including one partway
                            // through the copy, ends in onFailure2, and a partly written file
                            // stays on disk.
                            callback.onFailure2();
                        } finally {
                            // Both streams are closed whether or not the copy succeeded, and
                            // errors during close are ignored.
                            try {
                                if (is != null) is.close();
                                if (fos != null) fos.close();
                            } catch (IOException e) {
                            }
                        }
                    } else {
                        // string() reads the body to the end and closes it before the failure is
                        // reported.
                        response.body().string();
                        callback.onFailure2();
                    }
                    // Logs one response header after either outcome, except when the reuse branch
                    // returned early.
                    Logger.log("header:" + response.header("rsMap"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure2();
        }
    }


    /**
     * Receives downloadFile's results: onSuccess gets the absolute path of the saved file, and
     * onFailure2 signals a failure without details. Both run on an OkHttp worker thread, or on the
     * calling thread when downloadFile fails before the call is enqueued.
     */
    public interface DownloadCallback {
        public void onSuccess(String path);

        public void onFailure2();
    }

}
