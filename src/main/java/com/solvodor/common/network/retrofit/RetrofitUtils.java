/*
 * Builds one shared Retrofit and OkHttp client for the configured host, with RxJava2 call
 * adapters. Cookies are kept in memory, one list per host. A single network interceptor adds
 * device and app headers and the stored cookies to each request, and logs the request and its
 * headers. It also records a timed entry in the log database for most calls whose URL carries a
 * txcode, and saves an MFPToken it finds in a Set-Cookie header. getInstance must be called before
 * getRetrofit or getOkHttpClient, because it creates the instance.
 */
package com.solvodor.common.network.retrofit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solvodor.common.config.Config;
import com.solvodor.common.database.DBLogManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.UserAction;
import com.solvodor.common.network.NTSSLSocketFactory;
import com.solvodor.common.network.NetworkUtils;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.Constants;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit 网络请求工具类
 */
public class RetrofitUtils {
    private static final String TAG = RetrofitUtils.class.getSimpleName();
    private Retrofit retrofit;
    private static RetrofitUtils instance;
    private OkHttpClient mOkHttpClient;
    private static Interceptor networkInterceptor;
    /**
     * Static so the interceptor, which is created only once, always reads the newest jar; building
     * a new instance replaces it and drops every stored cookie.
     */
    private static CookieJar cookieJar;
    /**
     * Lazily filled by getOperate; it stays null until the first logged call.
     */
    private HashMap<String, String> OperateMap;

    /**
     * Builds the cookie jar first, because the client builder below takes it and the interceptor
     * later reads it.
     */
    private RetrofitUtils(final Context context) {
        cookieJar = new CookieJar() {

            // Keyed by host only, so cookies are shared across every path and port of the same
            // host and are never expired or persisted.
            private final HashMap<String, List<Cookie>> cookieStore = new HashMap<String, List<Cookie>>();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Either replaces or merges the list. When the new cookies include a JSESSIONID
                // the stored list is replaced outright; otherwise old cookies are kept unless a
                // new cookie has the same name. Example: stored [A=1, B=2] and new [B=3] give
                // [B=3, A=1].
                List<Cookie> oldCookieList = cookieStore.get(url.host());
                // 做些去重工作，避免保存多条重复数据
                if (oldCookieList != null) {
                    boolean findNew = false;
                    for (Cookie cookie : cookies) {
                        if (cookie.name().equals("JSESSIONID")) {
                            findNew = true;
                            break;
                        }
                    }
                    if (!findNew) {
                        List<Cookie> arrayList = new ArrayList<>(cookies);
                        List<Cookie> origCookies = new ArrayList<>(arrayList);
                        // 保留新列表中没有的旧Cookie
                        for (Cookie oldCookie : oldCookieList) {
                            boolean cookiePresent = false;
                            for (Cookie cookie : origCookies) {
                                if (oldCookie.name().equals(cookie.name())) {
                                    cookiePresent = true;
                                    break;
                                }
                            }
                            if (!cookiePresent)
                                arrayList.add(oldCookie);
                        }
                        // New cookies come first in the merged list, and old ones are appended in
                        // their stored order.
                        cookies = arrayList;
                        origCookies.clear();
                    }
                    cookieStore.put(url.host(), cookies); //覆盖原来的Cookies列表、去重
                } else {
                    cookieStore.put(url.host(), cookies);
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // Returns an empty list rather than null for an unknown host, so callers can test
                // isEmpty without a null check.
                List<Cookie> cookies = cookieStore.get(url.host());
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }
        };

        // Connect, write and read timeouts are each 30 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .addNetworkInterceptor(getNetworkInterceptor(context));

        // The custom SSL socket factory is installed only when the host starts with "https:", in
        // any letter case; plain HTTP hosts use OkHttp's default.
        boolean isHttps = Config.host.toLowerCase().startsWith("https:");
        if (isHttps) {
            builder.sslSocketFactory(NTSSLSocketFactory.getSocketFactory(context));
        }

        mOkHttpClient = builder.build();
        // Config.host must be a valid base URL, or Retrofit.Builder throws here and no instance is
        // stored.
        retrofit = new Retrofit.Builder().baseUrl(Config.host)
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // 使用Rxjava
                .build();
    }

    /**
     * @param isReset 是否重置Retrofit单例
     */
    public static synchronized RetrofitUtils getInstance(Context context, boolean isReset) {
        // A reset builds a new client and a new cookie jar, but it reuses the static interceptor
        // from the first build, which keeps the Context passed then.
        if (instance == null || isReset) {
            instance = new RetrofitUtils(context);
        }
        return instance;
    }

    public synchronized Retrofit getRetrofit() {
        return retrofit;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    private String getFlow() {
        // Math.random() * 9999 + 1 lies in [1, 10000), so the cast gives 1 to 9999. It is padded
        // to four digits, so 42 becomes "0042and" followed by the current milliseconds.
        int r = (int) (Math.random() * 9999 + 1);
        return String.format("%04d", r) + "and" + System.currentTimeMillis();
    }

    private synchronized Interceptor getNetworkInterceptor(final Context context, final String msg) {
        // The interceptor is built only on the first call and then returned on every later call,
        // including by later instances.
        if (networkInterceptor == null) {
            networkInterceptor = new Interceptor() {

                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    try {
                        String Reqflowno;
                        Request request = chain.request();

                        NTLog.i(TAG, "--->> Request START");
                        NTLog.i(TAG, "--->> URL:" + request.url().toString());

                        // The same flow number goes into the Reqflowno header and into the
                        // database entry, so the two can be matched.
                        Reqflowno = getFlow();

                        // Device id, MFPToken and license are read from this preferences file on
                        // every request; missing keys are sent as empty headers.
                        SharedPreferences sharePreferences = context.getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);

                        // 添加新的头部
                        Request.Builder requestBuilder = request.newBuilder()
                                .header(Constants.Headers.DeviceId, CommonUtils.mDeviceInfo.getIMEINumber())
                                .header(Constants.Headers.DeviceType, "Android")
                                .header(Constants.Headers.IMEI, CommonUtils.mDeviceInfo.getIMEINumber())
                                .header(Constants.Headers.DeviceModel, android.os.Build.MODEL)
                                .header(Constants.Headers.SystemVersion, android.os.Build.VERSION.RELEASE)

                                .header(Constants.Headers.AppVersionName, context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName)
                                .header(Constants.Headers.AppVersionCode, context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionCode + "")
                                .header(Constants.Headers.ZipVersion, "")
                                .header(Constants.Headers.BundleId, context.getPackageName())
                                .header(Constants.Headers.DeviceRegId, sharePreferences.getString("devid", ""))
                                .header(Constants.Headers.Esn, "")
                                .header(Constants.Headers.SerialNum, CommonUtils.mDeviceInfo.getSerialNumber())
                                .header(Constants.Headers.WifiName, "")
                                .header(Constants.Headers.MFPToken, sharePreferences.getString("MFPToken", ""))
                                .header(Constants.Headers.IsControl, "0")
                                .header(Constants.Headers.License, sharePreferences.getString("device_license", ""))
                                .header(Constants.Headers.Reqflowno, Reqflowno);

                        //添加cookie
                        if (cookieJar != null) {
                            // Because this is a network interceptor, header() replaces any Cookie
                            // header already set, here with the jar's cookies for the request host
                            // joined by "; ".
                            List<Cookie> list = cookieJar.loadForRequest(request.url());
                            if (!list.isEmpty()) {
                                String cookie = cookieHeader(list);
                                requestBuilder.header("Cookie", cookie);
                                NTLog.i(TAG, "Cookie-DeviceId:" + cookie);
                            }
                        }

                        request = requestBuilder.build();

                        // The body is copied into a buffer only for logging; the request still
                        // sends the original RequestBody.
                        RequestBody requestBody = request.body();
                        if (requestBody != null) {
                            Buffer requestBuffer = new Buffer();
                            requestBody.writeTo(requestBuffer);

                            Charset UTF8 = Charset.forName("UTF-8");

                            MediaType contentType = requestBody.contentType();
                            if (contentType != null) {
                                // Falls back to UTF-8 when the content type names no charset.
                                Charset charset = contentType.charset(UTF8);

                                // Logs only bodies whose subtype is exactly "json", such as
                                // "application/json; charset=utf-8", and that pass the plain-text
                                // check.
                                if ("json".equals(contentType.subtype()) && isPlaintext(requestBuffer)) {
                                    String reqParms = requestBuffer.readString(charset);
                                    NTLog.i(TAG, "--->> RequestBody:" + reqParms);
                                }
                            }
                        }

                        Headers httpHeaders = request.headers();
                        NTLog.i(TAG, "--->> Request Headers");
                        for (String name : httpHeaders.names()) {
                            NTLog.i(TAG, name + ": " + httpHeaders.get(name));
                        }
                        NTLog.i(TAG, "--->> Request Headers END");

                        // The timing covers only chain.proceed, so it excludes the header work
                        // above.
                        long requestStartTime = System.currentTimeMillis();
                        okhttp3.Response response = chain.proceed(request);
                        Headers headers2 = response.headers();

                        // Runs before any Set-Cookie handling, and it can throw if the package
                        // lookup fails, in which case the response is not returned.
                        doResponseLog(context, Reqflowno, requestStartTime, System.currentTimeMillis(), request, response);

                        NTLog.i(TAG, "--->> Response Headers");
                        for (String name : headers2.names()) {
                            NTLog.i(TAG, name + ": " + headers2.get(name));
                        }

                        NTLog.i(TAG, "--->> Response Headers END");


                        // 保存MFPToken
                        List<String> setCookies = headers2.values("Set-Cookie");
                        // Handles only the first Set-Cookie header that starts with "MFPToken="
                        // and is not an empty quoted value. The loop breaks after that header even
                        // when nothing could be saved from it.
                        for (String setCookie : setCookies) {
                            if (!setCookie.startsWith("MFPToken=") || setCookie.startsWith("MFPToken=\"\"")) {
                                continue;
                            }
                            int i = setCookie.indexOf("=");
                            int j = setCookie.indexOf(";");
                            // The value is the text between the first "=" and the first ";". For
                            // example "MFPToken=abc; Path=/" gives "abc". A header with no ";"
                            // saves nothing.
                            if (i > -1 && j > -1 && i < j) {
                                String MFPToken = setCookie.substring(setCookie.indexOf("=") + 1, setCookie.indexOf(";"));
                                // The token is written to the preferences file named "common", and
                                // the write is applied asynchronously.
                                SharedPreferences.Editor sp = context.getSharedPreferences("common", Context.MODE_PRIVATE).edit();

                                if(!("\"\"".equals(MFPToken))){
                                    sp.putString("MFPToken", MFPToken);
                                }else{
                                    NTLog.i("fixme", "\"\"\"\".equals(token)");
                                }

                                sp.apply();

                                NTLog.i("Autologin===>", "Token saved");
                                NTLog.i(TAG, "--->>>  Save MFPToken");
                            }
                            NTLog.i("Autologin===>", "Save MFPToken Done");
                            break;
                        }

                        NTLog.i(TAG, "--->> Request END\n\n");
                        return response;
                    } catch (PackageManager.NameNotFoundException e) {
                        // The lookup exception is rethrown as an unchecked exception, so it leaves
                        // intercept and fails the call.
                        NTLog.e(TAG, e.getMessage(), e);
                        throw new RuntimeException("这里会异常？ 不存在的");
                    }
                }
            };
        }
        return networkInterceptor;
    }

    /**
     * Callers use this form, which passes an empty message.
     */
    private synchronized Interceptor getNetworkInterceptor(final Context context) {
        return getNetworkInterceptor(context, "");
    }

    /**
     * Joins cookies as "name=value" pairs separated by "; ". For example [a=1, b=2] gives "a=1;
     * b=2", and an empty list gives an empty string.
     */
    private String cookieHeader(List<Cookie> cookies) {
        StringBuilder cookieHeader = new StringBuilder();
        for (int i = 0, size = cookies.size(); i < size; i++) {
            if (i > 0) {
                cookieHeader.append("; ");
            }
            Cookie cookie = cookies.get(i);
            cookieHeader.append(cookie.name()).append('=').append(cookie.value());
        }
        return cookieHeader.toString();
    }

    /**
     * Inspects at most the first 64 bytes and 16 code points. It returns false on the first
     * control character that is not whitespace, so a tab or newline still counts as text.
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // copyTo leaves the source buffer unread, so the caller can still read the whole body
            // afterwards.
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
            // A multi-byte sequence cut off at the 64-byte limit also ends up here.
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * 请求服务统计
     */
    private synchronized void doResponseLog(final Context context, final String Reqflowno, final long StartDate, final long EndDate, Request request, okhttp3.Response response) {
        try {
            String url = request.url().toString();
            NTLog.i("doResponseLog", StartDate + " to " + EndDate + ":" + url);
            // Only URLs that contain "txcode" exactly once, as "txcode=" with a value, are
            // recorded. For example, "...?txcode=app010&x=1" yields "app010".
            String[] txcodeParts = url.split("txcode=");
            // Splitting "a?txcode=x&b" on "txcode=" gives two parts. A URL ending in "txcode="
            // gives one part, because trailing empty strings are dropped, so it is not recorded.
            if (url.split("txcode").length != 2 || txcodeParts.length != 2) {
                return;
            }
            String txcode = txcodeParts[1];
            // Keeps only the text before the first "&", so with "app010&x=1" the txcode is
            // "app010".
            if (txcode.split("&").length > 1) {
                txcode = txcode.split("&")[0];
            }
            // These four txcodes are never written to the log database.
            if (txcode.equals("app006") || txcode.equals("client") || txcode.equals("clientcon")
                    || txcode.equals("app013")) {
                return;
            }
            // Elapsed milliseconds of the network call. For example a start of 1000 and an end of
            // 1350 give a use time of 350.
            long diff = EndDate - StartDate;

            UserAction action = new UserAction();
            // The serial is the current milliseconds followed by a random four-digit number from
            // 0001 to 9999.
            action.setSerial(System.currentTimeMillis() + String.format("%04d", (int) (Math.random() * 9999 + 1)));
            action.setTxcode(txcode);
            action.setTran_date(System.currentTimeMillis() + "");
            action.setStart_time(String.valueOf(StartDate));
            // Uses an empty user id when no user info or alias is set.
            action.setUser_id(CommonUtils.mUserInfo != null && CommonUtils.mUserInfo.getAlias() != null ? CommonUtils.mUserInfo.getAlias() : "");
            action.setUse_time(String.valueOf(diff));
            action.setEnd_time(String.valueOf(EndDate));
            action.setREQ_FLOW_NO(Reqflowno);

            action.setErr_code(String.valueOf(response.code()));
            String str = "请求成功";
            // Only status 200 counts as success, so 204 or 304 are recorded as failures with the
            // server's reason phrase when one is present.
            if (200 != response.code()) {
                str = "请求失败";
                if (null != response.message())
                    str = response.message();
            }
            action.setErr_msg(str + "（android）");
            action.setDevice_id(CommonUtils.mDeviceInfo.getIMEINumber());
            action.setDevice_model(Build.MODEL);
            action.setApp_version(
                    context.getPackageManager()
                            .getPackageInfo(context.getApplicationContext().getPackageName(), 0)
                            .versionName
            );

            action.setBundel_id(context.getPackageName());
            action.setReq_addr(url);
            // getOperate gives an empty name for txcodes that are not in its table.
            action.setNet_state(NetworkUtils.getNetWorkStateStr(context));
            action.setOperate_name(getOperate(txcode));
            NTLog.i("save2023===>", url);
            NTLog.i("save2023===>", action.getTxcode());
            NTLog.i("save2023===>", getOperate(txcode));
            NTLog.i("save2023===>", "============================");
            // Every call that passes the filters above adds one row, serialized because this
            // method is synchronized.
            DBLogManager.getLogDB().addAction(action);
        } catch (PackageManager.NameNotFoundException e) {
            NTLog.e(TAG, e.getMessage(), e);
            throw new RuntimeException("这里会异常？ 不存在的");
        }

    }

    /**
     * 根据请求接口类型，获取对应的操作记录
     */
    private String getOperate(String txcode) {
        // The map is built once and then reused. This method is not synchronized itself, but its
        // only caller shown here is synchronized.
        if (null == OperateMap) {
            OperateMap = new HashMap<String, String>();
            OperateMap.put("app010", "获取首页快接入口");
            OperateMap.put("mainflow", "获取首页流程审批接口");
            OperateMap.put("recommend", "获取首页推荐应用接口");
            OperateMap.put("app401", "获取首页今日运行情况接口");
            OperateMap.put("app402", "获取首页当前值班接口");
            OperateMap.put("app403", "获取首页在线机构柜员接口");
            OperateMap.put("app023", "获取首页消息接口");
            OperateMap.put("apppic01", "获取首页轮播图接口");
            OperateMap.put("appfixed", "获取首页固定栏接口");
            OperateMap.put("login", "账号密码登录/验证码登录");
            OperateMap.put("autoLogin", "自动登录");
        }
        // Lookup is exact and case-sensitive, so "AutoLogin" would not match "autoLogin" and would
        // map to an empty string.
        String operate = OperateMap.get(txcode);
        if (null == operate)
            operate = "";
        NTLog.i("upLog===>", operate);
        return operate;
    }
}
