/*
 * Sends JSON POST requests with OkHttp and downloads a file from a POST response to disk. On first
 * use, a shared static client, SSL socket factory and cookie jar are fetched once from ApiConfig.
 * Every request method then rebuilds the client from the current one with that cookie jar and its
 * own timeouts, adds the SSL factory and hostname verifier only for https URLs, and writes the
 * result back into the static field. postAsync and postSync attach device and app identification
 * headers, while download sends only an Accept header and reports progress and results through
 * DownloadCallback.
 */
package com.solvodor.miniprog.framework.bridge.update.utils;

import static com.solvodor.miniprog.config2.AppConfig.defaultPin;
import static com.solvodor.miniprog.config2.AppConfig.ParamKeys.appVersionCodeKey;
import static com.solvodor.miniprog.config2.AppConfig.ParamKeys.appVersionNameKey;
import static com.solvodor.miniprog.config2.AppConfig.ParamKeys.checkCodeKey;
import static com.solvodor.miniprog.config2.AppConfig.ParamKeys.deviceIdKey;
import static com.solvodor.miniprog.config2.AppConfig.ParamKeys.deviceModelKey;
import static com.solvodor.miniprog.config2.AppConfig.ParamKeys.deviceTypeKey;
import static com.solvodor.miniprog.config2.AppConfig.ParamKeys.dexCrc32Key;
import static com.solvodor.miniprog.config2.AppConfig.ParamKeys.hashCodeKey;
import static com.solvodor.miniprog.config2.AppConfig.ParamKeys.systemVersionKey;
import static com.solvodor.miniprog.config2.AppConfig.ParamKeys.tokenKey;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.CookieJar;
import com.solvodor.miniprog.network.ApiConfig;
import com.solvodor.miniprog.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

public final class SyncHttp {
  /**
   * Set by initClient, which runs only while client is null, so it keeps the context of the first
   * call; the post methods read ANDROID_ID through it.
   */
  private static Context appContext;
  /**
   * Null until the first initClient; after that, each request method replaces it with a rebuilt
   * copy, so the next call starts from the previous call's settings.
   */
  private static OkHttpClient client;
  private static SSLSocketFactory sslSocketFactory;
  /**
   * Cookie jar from ApiConfig, reapplied to every rebuilt client so that cookies are shared across
   * calls.
   */
  private static CookieJar connectionPool;

  /**
   * Invoked from OkHttp's callback thread, not the caller's; onFailure receives either a readable
   * message or the HTTP status code as text.
   */
  public interface DownloadCallback {
    void onFailure(String msg);

    void onComplete(String fileName, String version, String firstUrl);

    /**
     * size is the body's Content-Length, which OkHttp reports as -1 when unknown; downloadSize is
     * the cumulative number of bytes written so far.
     */
    void onProgress(long size, long downloadSize);
  }

  /**
   * Always records the context, but fetches the shared objects only when client is null; later
   * calls return the existing client unchanged.
   */
  private static OkHttpClient initClient(Context context) {
    appContext = context;
    if (client == null) {
      client = ApiConfig.getHttpClient();
      sslSocketFactory = ApiConfig.getSslSocketFactory(appContext);
      connectionPool = ApiConfig.getCookieJar();
    }
    return client;
  }

  /**
   * Uses 10-second connect, write and read timeouts and enqueues the request; a malformed URL or
   * missing package info throws here, before anything is sent.
   */
  public static void postAsync(
      Context context, String url, String json, final Callback callback)
      throws Exception {
    if (client == null) {
      initClient(context);
    }
    // The URL is parsed only to read its protocol, which must equal "https" exactly for the TLS
    // settings to be applied.
    URL url0 = new URL(url);
    if (url0.getProtocol().equals("https")) {
      client =
          client
              .newBuilder()
              .cookieJar(connectionPool)
              .connectTimeout(10, TimeUnit.SECONDS)
              .writeTimeout(10, TimeUnit.SECONDS)
              .readTimeout(10, TimeUnit.SECONDS)
              .sslSocketFactory(sslSocketFactory)
              .hostnameVerifier(ApiConfig.getHostnameVerifier())
              .build();
    } else {
      client =
          client
              .newBuilder()
              .cookieJar(connectionPool)
              .connectTimeout(10, TimeUnit.SECONDS)
              .writeTimeout(10, TimeUnit.SECONDS)
              .readTimeout(10, TimeUnit.SECONDS)
              .build();
    }
    // The telephony device id is used when it is non-empty, otherwise ANDROID_ID; the same value
    // is sent as both the device id header and the token header.
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String deviceId = tm.getDeviceId();
    if (TextUtils.isEmpty(deviceId)) {
      deviceId =
          Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Package info is looked up twice, once for the version name and once for the version code;
    // the check code, dex checksum and APK hash headers let the server identify this build.
    final Request request =
        new Request.Builder()
            .addHeader("Accept", "application/json")
            .addHeader(deviceIdKey, deviceId)
            .addHeader(deviceTypeKey, "Android")
            .addHeader(tokenKey, deviceId)
            .addHeader(deviceModelKey, Build.MODEL)
            .addHeader(systemVersionKey, Build.VERSION.RELEASE)
            .addHeader(
                appVersionNameKey,
                context
                    .getPackageManager()
                    .getPackageInfo(context.getApplicationContext().getPackageName(), 0)
                    .versionName)
            .addHeader(
                appVersionCodeKey,
                context
                        .getPackageManager()
                        .getPackageInfo(context.getApplicationContext().getPackageName(), 0)
                        .versionCode
                    + "")
            .addHeader(checkCodeKey, defaultPin)
            .addHeader(dexCrc32Key, ApiConfig.getDexChecksum(context))
            .addHeader(hashCodeKey, ApiConfig.getApkHash(context))
            .url(url)
            .method(
                "POST",
                RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                  json))
            .build();

    Call call = client.newCall(request);
    // The wrapper forwards both outcomes unchanged, so the caller's callback owns the Response and
    // must close it.
    call.enqueue(
        new Callback() {
          @Override
          public void onResponse(Call call, Response response) throws IOException {
            callback.onResponse(call, response);
          }

          @Override
          public void onFailure(Call call, IOException e) {
            callback.onFailure(call, e);
          }
        });
  }

  /**
   * Same headers as postAsync, but with 200-second read and write timeouts, and it blocks the
   * calling thread until the response arrives. Non-2xx responses are returned rather than thrown,
   * and the caller must close the returned Response.
   */
  public static Response postSync(Context context, String url, String json) throws Exception {
    if (client == null) {
      initClient(context);
    }
    URL url0 = new URL(url);
    if (url0.getProtocol().equals("https")) {
      client =
          client
              .newBuilder()
              .cookieJar(connectionPool)
              .connectTimeout(10, TimeUnit.SECONDS)
              .writeTimeout(200, TimeUnit.SECONDS)
              .readTimeout(200, TimeUnit.SECONDS)
              .sslSocketFactory(sslSocketFactory)
              .hostnameVerifier(ApiConfig.getHostnameVerifier())
              .build();
    } else {
      client =
          client
              .newBuilder()
              .cookieJar(connectionPool)
              .connectTimeout(10, TimeUnit.SECONDS)
              .writeTimeout(200, TimeUnit.SECONDS)
              .readTimeout(200, TimeUnit.SECONDS)
              .build();
    }

    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String deviceId = tm.getDeviceId();
    if (TextUtils.isEmpty(deviceId)) {
      deviceId =
          Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    Request request =
        new Request.Builder()
            .addHeader("Accept", "application/octet-stream;application/json")
            .addHeader(deviceIdKey, deviceId)
            .addHeader(deviceTypeKey, "Android")
            .addHeader(tokenKey, deviceId)
            .addHeader(deviceModelKey, Build.MODEL)
            .addHeader(systemVersionKey, Build.VERSION.RELEASE)
            .addHeader(
                appVersionNameKey,
                context
                    .getPackageManager()
                    .getPackageInfo(context.getApplicationContext().getPackageName(), 0)
                    .versionName)
            .addHeader(
                appVersionCodeKey,
                context
                        .getPackageManager()
                        .getPackageInfo(context.getApplicationContext().getPackageName(), 0)
                        .versionCode
                    + "")
            .addHeader(checkCodeKey, defaultPin)
            .addHeader(dexCrc32Key, ApiConfig.getDexChecksum(context))
            .addHeader(hashCodeKey, ApiConfig.getApkHash(context))
            .url(url)
            .method(
                "POST",
                RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    json))
            .build();
    return client.newCall(request).execute();
  }

  /**
   * Streams the POST response body to filePath and returns the Call, so the caller can cancel it;
   * a cancelled call ends quietly without notifying the callback.
   */
  public static Call download(
      Context context,
      String url,
      String json,
      final String filePath,
      final DownloadCallback callback)
      throws Exception {
    if (client == null) {
      initClient(context);
    }
    URL url0 = new URL(url);
    if (url0.getProtocol().equals("https")) {
      client =
          client
              .newBuilder()
              .cookieJar(connectionPool)
              .connectTimeout(10, TimeUnit.SECONDS)
              .writeTimeout(200, TimeUnit.SECONDS)
              .readTimeout(200, TimeUnit.SECONDS)
              .sslSocketFactory(sslSocketFactory)
              .hostnameVerifier(ApiConfig.getHostnameVerifier())
              .build();
    } else {
      client =
          client
              .newBuilder()
              .cookieJar(connectionPool)
              .connectTimeout(10, TimeUnit.SECONDS)
              .writeTimeout(200, TimeUnit.SECONDS)
              .readTimeout(200, TimeUnit.SECONDS)
              .build();
    }

    // Unlike the post methods, no device or app headers are attached here.
    Request request =
        new Request.Builder()
            .addHeader("Accept", "application/octet-stream,application/json")
            .url(url)
            .method(
                "POST",
                RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    json))
            .build();

    Logger.log("NTSyncHttp", json);
    final Call call = client.newCall(request);
    call.enqueue(
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            // Cancellation surfaces as a failure in OkHttp; returning here keeps the callback from
            // seeing it.
            if (call.isCanceled()) {
              Logger.log(("取消请求"));
              return;
            }
            Logger.log("NTSyncHttp", e.getMessage());
            Logger.log(e);
            // Both a SocketTimeoutException and an IOException whose message is exactly "timeout"
            // map to the same timeout message; every other failure gets the generic connection
            // message.
            if (e instanceof SocketTimeoutException) {
              callback.onFailure("服务器连接超时");
              return;
            }

            if ("timeout".equals(e.getMessage())) {
              callback.onFailure("服务器连接超时");
              return;
            }

            callback.onFailure("连接服务器失败");
          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {
            int resultCode = response.code();
            String firstUrl = "";
            String versionName = "";
            // Header parsing is isolated so that a malformed header cannot stop the download; on
            // error, firstUrl and versionName keep whatever was parsed before the failure, or "".
            try {
              // 解析出错不影响后续下载
              String content = response.header("Content-Disposition");
              Logger.log("Content:" + content);
              if (!TextUtils.isEmpty(content)) {
                // Example: "attachment; firsturl=\"abc\"; sys_version=\"1.2\"" splits on ';' into
                // parts; the trimmed part firsturl="abc" splits on '"' into ["firsturl=", "abc"],
                // so index 1 gives abc.
                String[] datas = content.split(";");
                for (String str : datas) {
                  if (!TextUtils.isEmpty(str) && str.trim().startsWith("firsturl")) {
                    String[] split = str.trim().split("\"");
                    if (split != null && split.length > 1) {
                      firstUrl = split[1];
                      Logger.log("截取firsturl：" + firstUrl);
                    }
                  } else if (!TextUtils.isEmpty(str) && str.trim().startsWith("sys_version")) {
                    String[] split = str.trim().split("\"");
                    // If a sys_version part has no quote, split[1] throws; the catch absorbs it
                    // and the parts after it are not read.
                    versionName = split[1];
                    Logger.log("截取版本号：" + versionName);
                  } else if (!TextUtils.isEmpty(str) && str.trim().startsWith("bridge_sys_version")) {
                    String[] split = str.trim().split("\"");
                    // bridge_sys_version does not start with sys_version, so it reaches this
                    // branch; its value is only logged.
                    String bridgeVersion = split[1];
                    Logger.log("截取bridge版本号：" + bridgeVersion);
                  }
                }
              }
            } catch (Throwable e) {
              Logger.log(e);
            }
            // Any status below 300 counts as success and is written to disk.
            if (resultCode < 300) {
              InputStream in = null;
              FileOutputStream out = null;
              byte[] buf = new byte[4096];
              try {
                File destFile = new File(filePath);
                if (!destFile.getParentFile().exists()) {
                  destFile.getParentFile().mkdirs();
                }
                long totalSize = response.body().contentLength();

                long downloadSize = 0;
                // Skips the transfer when the existing file length equals Content-Length. Example:
                // 5000 bytes on disk and a Content-Length of 5000 gives onProgress(5000, 5000) and
                // then onComplete without reading the body. Any other length deletes the file and
                // recreates it empty.
                if (destFile.exists()) {
                  if (destFile.length() == totalSize) {
                    // 文件已存在，跳过下载
                    callback.onProgress(totalSize, totalSize);
                    callback.onComplete(destFile.getAbsolutePath(), versionName, firstUrl);
                    return;
                  } else {
                    destFile.delete();
                    destFile.createNewFile();
                  }
                } else {
                  destFile.createNewFile();
                }

                in = response.body().byteStream();
                out = new FileOutputStream(destFile);
                // Copies in chunks of up to 4096 bytes and reports after each write. Example: a
                // 10000-byte body read as 4096, 4096 and 1808 bytes reports 4096, 8192 and 10000.
                while (true) {
                  int len;
                  if ((len = in.read(buf)) != -1) {
                    downloadSize += len;
                    out.write(buf, 0, len);
                    callback.onProgress(totalSize, downloadSize);
                  } else {
                    break;
                  }
                }
                out.flush();
                // onComplete runs after flush but before the finally block closes the streams.
                callback.onComplete(destFile.getAbsolutePath(), versionName, firstUrl);
              } catch (Exception e) {
                // Any exception during the copy reports a generic failure and leaves the partial
                // file; a later download to the same path sees a length mismatch and starts the
                // file over.
                Logger.debug("NTSyncHttp", e.toString());
                callback.onFailure("下载失败");
              } finally {
                // Both streams are closed in one try, so if closing the input throws, the output
                // close is skipped and only a log entry is written.
                try {
                  if (in != null) {
                    in.close();
                  }
                  if (out != null) {
                    out.close();
                  }
                } catch (IOException e) {
                  Logger.log("NTSyncHttp", e.toString());
                }
              }
            } else {
              // Error responses log their body and pass the status code as text, for example
              // "404", to onFailure.
              Logger.log("NTSyncHttp", response.body().string());
              callback.onFailure(response.code() + "");
            }
          }
        });
    return call;
  }
}
