/*
 * Adds device and app identification headers to every request as an OkHttp network interceptor,
 * and logs the URL, a JSON request body, and request and response headers with token and cookie
 * values masked. SyncHttpClient creates one instance per client through its lazy getter. On each
 * call the device values come from CommonUtils and the token from shared preferences, so a changed
 * token is picked up by the next request. Before printing a body it calls
 * SyncHttpClient.isPlainText, and it hands the response back untouched.
 */
package com.solvodor.element.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.Constants;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

final class LoggingInterceptor implements Interceptor {

    final SyncHttpClient syncHttp;

    final Context appContext;

    LoggingInterceptor(SyncHttpClient syncHttp,Context context) {
        this.syncHttp = syncHttp;
        this.appContext = context;
    }

    // Session and token headers are masked in the log.
    private static boolean isSensitiveHeader(String name) {
        // The comparison ignores case, so a header named cookie or SET-COOKIE is masked as well.
        return name.equalsIgnoreCase(Constants.Headers.MFPToken)
                || name.equalsIgnoreCase("Cookie")
                || name.equalsIgnoreCase("Set-Cookie");
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        try {
            Request request = chain.request();

            NTLog.i("SyncHttp", "--->> Request START");
            NTLog.i("SyncHttp", "--->> URL:" + request.url().toString());

            // The token is read fresh on every request, and a missing key sends an empty header
            // value.
            SharedPreferences appInfo = appContext.getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);

            // header() replaces every existing value with the same name, so these values override
            // any the caller set. getPackageInfo may throw NameNotFoundException, which is handled
            // at the end of the method.
            request = request.newBuilder()
                    .header(Constants.Headers.DeviceId, CommonUtils.mDeviceInfo.getIMEINumber())
                    .header(Constants.Headers.DeviceType, "Android")
                    .header(Constants.Headers.IMEI, CommonUtils.mDeviceInfo.getIMEINumber())
                    .header(Constants.Headers.DeviceModel, Build.MODEL)
                    .header(Constants.Headers.SystemVersion, Build.VERSION.RELEASE)
                    .header(Constants.Headers.AppVersionName, appContext.getPackageManager().getPackageInfo(appContext.getApplicationContext().getPackageName(), 0).versionName)
                    .header(Constants.Headers.AppVersionCode, ""+appContext.getPackageManager().getPackageInfo(appContext.getApplicationContext().getPackageName(), 0).versionCode)
                    .header(Constants.Headers.MFPToken, appInfo.getString("MFPToken", ""))
                    .header(Constants.Headers.ZipVersion, "")
                    .header(Constants.Headers.BundleId, appContext.getPackageName())
                    .header(Constants.Headers.Esn, "")
                    .header(Constants.Headers.SerialNum, CommonUtils.mDeviceInfo.getSerialNumber())
                    .build();

            RequestBody requestBody = request.body();
            if (requestBody != null) {
                Buffer requestBuffer = new Buffer();
                // The body is written into a throwaway buffer that is used only for logging.
                requestBody.writeTo(requestBuffer);

                Charset charset = Charset.forName("UTF-8");
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // Uses the charset declared in the content type, or UTF-8 when none is
                    // declared.
                    charset = contentType.charset(Charset.forName("UTF-8"));
                    // Only a json subtype such as application/json whose first bytes look like
                    // text gets printed. Other bodies, and bodies with no content type, are not
                    // logged.
                    if ("json".equals(contentType.subtype()) && SyncHttpClient.isPlainText(requestBuffer)) {
                        NTLog.i("SyncHttp", "--->> RequestBody:" + requestBuffer.readString(charset));
                    }
                }
            }

            Headers headers = request.headers();

            NTLog.i("SyncHttp", "--->> Request Headers");
            for (String name : headers.names()) {
                // For a header sent more than once, get() returns only the last value.
                NTLog.i("SyncHttp", name + ": " + (isSensitiveHeader(name) ? "***" : headers.get(name)));
            }
            NTLog.i("SyncHttp", "--->> Request Headers END");

            // The request sent is the copy that carries the added headers, and the response body
            // is not read here.
            Response response = chain.proceed(request);

            Headers headers2 = response.headers();

            NTLog.i("SyncHttp", "--->> Response Headers");
            for (String name : headers2.names()) {
                NTLog.i("SyncHttp", name + ": " + (isSensitiveHeader(name) ? "***" : headers2.get(name)));
            }
            NTLog.i("SyncHttp", "--->> Response Headers END");

            NTLog.i("SyncHttp", "--->> Request END");
            NTLog.i("SyncHttp", "\n\n");
            return response;
        } catch (PackageManager.NameNotFoundException e) {
            NTLog.e("SyncHttp", e.getMessage(),e);
            throw new IOException("这里会异常？ 不存在的");
        }


    }


}
