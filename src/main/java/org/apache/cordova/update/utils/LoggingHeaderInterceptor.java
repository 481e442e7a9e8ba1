/*
 * Stamps device and app headers onto every outgoing OkHttp request, logs the request and response,
 * and saves a login token taken from the response cookies. intercept rebuilds the request, logs
 * its URL, JSON body and headers, passes it down the chain, then logs the response headers and
 * stores the first non-empty MFPToken cookie value in shared preferences before returning the
 * response. It needs the context to look up its own package info, and that lookup failing is
 * reported to OkHttp as an IOException.
 */
package org.apache.cordova.update.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.Constants;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

final class LoggingHeaderInterceptor implements Interceptor {
    /**
     * Used for the shared-preferences file, the package-manager lookups and the package name.
     */
    final Context context;

    LoggingHeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        try {
            //LOG请求未发出前的request
            Request request = chain.request();
            NTLog.i("NTOkHttpClient", "--->> Request START");
            NTLog.i("NTOkHttpClient", "--->> URL:" + request.url().toString());

            SharedPreferences shared = context.getSharedPreferences(Constants.SP.SP_FILE_NAME, 0);

            // header() replaces rather than adds, so any header of the same name set by the caller
            // is overwritten here. The package info is looked up twice, once for versionName and
            // once for versionCode.
            request = request.newBuilder()
                    .header(Constants.Headers.DeviceId, CommonUtils.mDeviceInfo.getIMEINumber())
                    .header(Constants.Headers.DeviceType, "Android")
                    .header(Constants.Headers.IMEI, CommonUtils.mDeviceInfo.getIMEINumber())
                    .header(Constants.Headers.DeviceModel, android.os.Build.MODEL)
                    .header(Constants.Headers.SystemVersion, android.os.Build.VERSION.RELEASE)
                    .header(Constants.Headers.AppVersionName, context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName)
                    .header(Constants.Headers.AppVersionCode, "" + context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionCode)
                    .header(Constants.Headers.ZipVersion, "")
                    .header(Constants.Headers.BundleId, context.getPackageName())
                    .header(Constants.Headers.Esn, "")
                    .header(Constants.Headers.SerialNum, CommonUtils.mDeviceInfo.getSerialNumber())
                    .build();
            //LOG请求未发出时的BODY
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                // The body is copied into a separate in-memory buffer only for logging; the
                // rebuilt request still carries the original RequestBody.
                okio.Buffer buffer = new okio.Buffer();
                requestBody.writeTo(buffer);

                Charset charset = Charset.forName("UTF-8");
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // The charset falls back to UTF-8 when the Content-Type has no charset
                    // parameter. Only bodies with a json subtype that pass
                    // NTOkHttpClient.isPrintable are logged, so form or binary bodies and bodies
                    // without a content type never appear.
                    charset = contentType.charset(Charset.forName("UTF-8"));

                    if ("json".equals(contentType.subtype()) && NTOkHttpClient.isPrintable(buffer)) {
                        NTLog.i("NTOkHttpClient", "--->> RequestBody:" + buffer.readString(charset));
                    }
                }
            }
            //LOG请求未发出时的Headers
            Headers headers = request.headers();
            NTLog.i("NTOkHttpClient", "--->> Request Headers");
            Set<String> headerName = headers.names();

            // names() holds each header name once and get() returns its last value, so a repeated
            // header prints as a single line.
            for (String name : headerName) {
                String value = headers.get(name);
                NTLog.i("NTOkHttpClient", name + ": " + value);
            }
            NTLog.i("NTOkHttpClient", "--->> Request Headers END");

            //请求真正开始OkHttp
            Response response = chain.proceed(request);

            //LOG请求发出后返回的Response Headers
            Headers resHeaders = response.headers();
            NTLog.i("NTOkHttpClient", "--->> Response Headers");
            Set<String> headerName2 = resHeaders.names();
            for (String name : headerName2) {
                String value = resHeaders.get(name);
                NTLog.i("NTOkHttpClient", name + ": " + value);
            }
            NTLog.i("NTOkHttpClient", "--->> Response Headers END");

            //获取MFPToken
            for (String setCookie : resHeaders.values("Set-Cookie")) {
                if (!setCookie.startsWith("MFPToken=") || setCookie.startsWith("MFPToken=\"\"")) {
                    continue;
                }
                int beginIndex = setCookie.indexOf("=");
                int endIndex = setCookie.indexOf(";");
                if (beginIndex >= 0 && endIndex >= 0 && beginIndex < endIndex) {
                    String mfpToken = setCookie.substring(setCookie.indexOf("=") + 1, setCookie.indexOf(";"));
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putString("MFPToken", mfpToken);
                    editor.commit();
                    NTLog.i("NTOkHttpClient", "--->>>  Save MFPToken");
                }
                // The first matching cookie always ends the loop. One without ';', such as
                // "MFPToken=abc", gives endIndex -1 and saves nothing.
                break;
            }

            NTLog.i("NTOkHttpClient", "--->> Request END");
            NTLog.i("NTOkHttpClient", "\n\n");
            return response;
        } catch (PackageManager.NameNotFoundException e) {
            NTLog.e("NTOkHttpClient", e.getMessage(), e);
            // Rewrapping as IOException fits intercept's throws clause, so OkHttp hands the error
            // to the call's failure path like any network error.
            throw new IOException("这里会异常？ 不存在的");
        }
    }
}
