package com.solvodor.miniprog.network;

import android.text.TextUtils;

import com.solvodor.miniprog.libs.okhttp3.Call;
import com.solvodor.miniprog.libs.okhttp3.Callback;
import com.solvodor.miniprog.libs.okhttp3.FormBody;
import com.solvodor.miniprog.libs.okhttp3.Headers;
import com.solvodor.miniprog.libs.okhttp3.Interceptor;
import com.solvodor.miniprog.libs.okhttp3.MediaType;
import com.solvodor.miniprog.libs.okhttp3.MultipartBody;
import com.solvodor.miniprog.libs.okhttp3.OkHttpClient;
import com.solvodor.miniprog.libs.okhttp3.RealCall;
import com.solvodor.miniprog.libs.okhttp3.Request;
import com.solvodor.miniprog.libs.okhttp3.RequestBody;
import com.solvodor.miniprog.libs.okhttp3.Response;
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
     * Built lazily by getLoggingInterceptor(); it stays null until the static client initializer
     * below calls it.
     */
    private static Interceptor loggingInterceptor = null;

    /**
     * Default timeout in seconds. request() compares its own argument against this value.
     */
    private static int timeoutSeconds = 20;
    /**
     * The shared client uses the default timeout for all three builder timeouts and carries the
     * header-logging interceptor. request() and downloadFile() reassign this field to a new client
     * without that interceptor.
     */
    public static OkHttpClient client = new OkHttpClient.Builder()
            .a(timeoutSeconds, TimeUnit.SECONDS)
            .b(timeoutSeconds, TimeUnit.SECONDS)
            .c(timeoutSeconds, TimeUnit.SECONDS)
            .a(getLoggingInterceptor())
            .a();

    /**
     * POST请求JSON(直接POST)
     *
     * @param url  api
     * @param body content
     */
    public static Call postJson(String url, String body) {
        // The body is sent as UTF-8 JSON. The explicit Content-Type header below is set in
        // addition to the body's media type.
        RequestBody requestBody2 = RequestBody.a(MediaType.a("application/json; charset=utf-8"), body);
        Request request = new Request.Builder()
                .b("Accept", "application/json")
                .b("Content-Type", "application/json")
                .a("POST", requestBody2)
                .a(url).a();
        // Both the URL and the full body are written to the log, so anything in the body shows up
        // in the log output.
        Logger.log(url);
        Logger.log(body);
        // The call is returned without being enqueued. The caller has to execute or enqueue it.
        Call call = RealCall.a(client, request,false);
        return call;
    }

    /**
     * 拦截器（打印请求和响应的header头）
     */
    private static synchronized Interceptor getLoggingInterceptor() {
        if (loggingInterceptor == null) {
            loggingInterceptor = new Interceptor() {
                @Override
                public Response a(Chain chain) throws IOException {
                    Request request = chain.a();
                    Headers headers = request.c;
                    Logger.log("Request Headers");
                    for (String a : headers.a()) {
                        Logger.log(a + ": " + headers.a(a));
                    }
                    Logger.log("Request Headers End");

                    // Request headers are logged before the call proceeds down the chain, and
                    // response headers only after the chain returns. If the chain throws, the
                    // response part is never logged.
                    Response response = chain.a(request);
                    Headers responseHeaders = response.f;
                    Logger.log("==================================");
                    Logger.log("Response Headers");
                    for (String a : responseHeaders.a()) {
                        Logger.log(a + ": " + responseHeaders.a(a));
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
        // A null or empty key falls back to the form field name "file".
        String fKey = "file";
        if (!TextUtils.isEmpty(key)) {
            fKey = key;
        }
        // Creates a multipart builder of form type. The file part is always added first, then the
        // plain form fields in the map's iteration order.
        MultipartBody.Builder requestBody = new MultipartBody.Builder().a(MultipartBody.e);

        //添加文件类型参数
        MultipartBody.Part filePart = MultipartBody.Part.a(fKey, fileName,
                RequestBody.a(MediaType.a("multipart/form-data"), new File(filePath)));
        requestBody.a(filePart);

        //表单类型
        if (bodyMap != null && bodyMap.size() > 0) {
            for (Map.Entry<String, String> map : bodyMap.entrySet()) {
                requestBody.a(MultipartBody.Part.a(map.getKey(), map.getValue()));
            }
        }

        MultipartBody body = requestBody.a();
        Request.Builder request = new Request.Builder();
        if (headersMap != null && headersMap.size() > 0) {
            for (Map.Entry<String, String> map : headersMap.entrySet()) {
                // Headers are added with the builder's b(...) call, so the key and value pairs are
                // passed straight through.
                request.b(map.getKey(), map.getValue());
            }
        }
        Request request2 = request.a(url).a("POST", body).a();

        Logger.log(url);
        // Builds a derived client from whatever client is current and adds the logging interceptor
        // to it. If the static client still has its interceptor, it may end up registered twice.
        OkHttpClient client2 = client.b().a(getLoggingInterceptor()).a();
        Call call = RealCall.a(client2, request2, false);
        call.a(callback);
    }

    /**
     * The timeoutSeconds argument is only used to decide whether the shared client gets rebuilt.
     * The rebuilt client still uses the default of 20 seconds, not this argument.
     */
    public static void request(String api, JSONObject header, String method, String body,
                               int timeoutSeconds, final Callback callback) {
        try {
            Request.Builder requestBuilder = new Request.Builder();//可以添加多个header
            if (timeoutSeconds != HttpHelper.timeoutSeconds) {
                // This reassigns the static shared client and drops the logging interceptor. The
                // change affects every later caller.
                client = new OkHttpClient.Builder()
                        .a(HttpHelper.timeoutSeconds, TimeUnit.SECONDS)
                        .b(HttpHelper.timeoutSeconds, TimeUnit.SECONDS)
                        .c(HttpHelper.timeoutSeconds, TimeUnit.SECONDS)
                        .a();
            }

            FormBody.Builder formBuilder = new FormBody.Builder();
            boolean isFormContentType = false;
            // A null header object falls back to a JSON Content-Type. A non-null header object
            // sends exactly the keys it contains, with no default added.
            if (header != null) {
                for (Iterator<String> iter = header.keys(); iter.hasNext(); ) {
                    String headerKey = iter.next();
                    // Every header value is turned into a string by concatenation, so non-string
                    // JSON values such as numbers and booleans become their text form.
                    String headerValue = header.get(headerKey) + "";
                    requestBuilder.b(headerKey, headerValue);
                    // Form encoding is used only when both the key and the value match exactly. A
                    // value with a charset suffix appended does not count as form encoding.
                    if (headerKey.equals("Content-Type")
                            && headerValue.equals("application/x-www-form-urlencoded")) {//表单提交判断
                        isFormContentType = true;
                    }
                }
            } else {
                requestBuilder.b("Content-Type", "application/json");
            }

            RequestBody requestBody = RequestBody.a(MediaType.a("application/json; charset=utf-8"), body);

            if (method.equals("GET")) {
                // The request built here is thrown away. The headers, method and URL set on the
                // builder still apply when it is built again further down.
                requestBuilder.a("GET", (RequestBody) null).a(api).a();
            } else if (method.equals("POST")) {
                if (isFormContentType) {//表单提交
                    // With an empty body the form is sent with no fields. Every value is read with
                    // getString, so nested JSON values become their text form.
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject jsonObject = new JSONObject(body);
                        for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                            String keyStr = (String) iter.next();
                            String valueStr = jsonObject.getString(keyStr);
                            formBuilder.a(keyStr, valueStr);
                        }
                    }
                    RequestBody form = formBuilder.a();
                    requestBuilder.a(method, form).a(api).a();
                } else {//普通json
                    requestBuilder.a(method, requestBody).a(api).a();
                }
            }
            Logger.log(api);
            // If the method is neither GET nor POST, no method or body is set. The request then
            // falls back to the builder's default method.
            OkHttpClient client2 = client;
            Request request = requestBuilder.a();
            Call call = RealCall.a(client2, request,false);
            call.a(callback);
        } catch (Exception e) {
            Logger.log("异常捕捉=================\t\n" + String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * 下载文件
     */
    public static void downloadFile(String url, String headers, final String fileName, final DownloadCallback callback) {

        try {
            // An unparseable URL throws here and is caught at the bottom of the method without
            // notifying the callback.
            String protocolName = new URL(url).getProtocol();

            // Both branches build the same client: a 10-second connect-style timeout and
            // 200-second read and write timeouts. The static shared client is replaced either way.
            if (protocolName.equals("https")) {
                client = new OkHttpClient.Builder()
                        .a(10, TimeUnit.SECONDS)
                        .c(200, TimeUnit.SECONDS)
                        .b(200, TimeUnit.SECONDS)
                        .a();
            } else {
                client = new OkHttpClient.Builder()
                        .a(10, TimeUnit.SECONDS)
                        .c(200, TimeUnit.SECONDS)
                        .b(200, TimeUnit.SECONDS)
                        .a();
            }

            Request.Builder builder = new Request.Builder();
            // Headers arrive as a JSON object string. When the string is empty, a fixed Accept
            // header is sent instead.
            if (!TextUtils.isEmpty(headers)) {
                JSONObject jsonObject = new JSONObject(headers);
                for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                    String key = (String) iter.next();
                    String value = jsonObject.getString(key);
                    builder.b(key, value);
                }
            } else {
                builder.b("Accept", "application/octet-stream;application/json");
            }
            Request request2 = builder.a(url).a();
            Logger.log(url);
            Call call = RealCall.a(client, request2,false);
            call.a(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Cancelled calls are only logged. The download callback is not notified in
                    // that case.
                    if (call.c()) {
                        Logger.log("取消请求");
                    } else {
                        Logger.log(e);
                        // Timeouts and all other I/O failures end up in the same callback.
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

                    // Any status below 300 counts as success; 3xx and higher are failures.
                    if (response.c < 300) {
                        int len = 0;
                        byte[] buf = new byte[1024 * 4];//缓冲
                        InputStream is = null;
                        FileOutputStream fos = null;
                        try {
                            File file = new File(fileName);
                            File parent = file.getParentFile();
                            // This throws NullPointerException if fileName has no parent
                            // directory. The catch below reports that as a failure.
                            if (!parent.exists()) {
                                parent.mkdirs();
                            }

                            // This reads the body length, which may be -1 when the length is
                            // unknown. In that case an existing file never matches and is
                            // downloaded again.
                            long fileSize = response.g.b();

                            if (file.exists()) {
                                // An existing file of exactly the expected size is treated as
                                // already downloaded. It is reported right away without reading
                                // the body.
                                if (file.length() == fileSize) {
                                    callback.onSuccess(file.getAbsolutePath());
                                    return;
                                } else {
                                    file.delete();
                                    file.createNewFile();
                                }
                            } else {
                                file.createNewFile();
                            }

                            is = response.g.c();
                            fos = new FileOutputStream(file);
                            // Copies the body in 4 KB chunks. A partial file can be left on disk
                            // if reading fails.
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            callback.onSuccess(file.getAbsolutePath());
                        } catch (Exception e) {
                            callback.onFailure2();
                        } finally {
                            try {
                                if (is != null) is.close();
                                if (fos != null) fos.close();
                            } catch (IOException e) {
                            }
                        }
                    } else {
                        // The body is closed before the failure callback runs, so the connection
                        // is not left open.
                        response.g.e();
                        callback.onFailure2();
                    }
                    // This runs after both the success and the failure paths, including after a
                    // failure has already been reported. It does not run after the early return
                    // for a file that already exists.
                    Logger.log("header:" + response.a("rsMap"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Failures pass no cause, so timeouts and other errors look the same to the caller.
     */
    public interface DownloadCallback {
        public void onSuccess(String path);

        public void onFailure2();
    }

}
