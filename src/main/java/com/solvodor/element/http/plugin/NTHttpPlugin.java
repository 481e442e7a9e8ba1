/*
 * Exposes one Cordova action, commit. It POSTs a JSON body to a URL built from the arguments, can
 * show a progress dialog, and answers the JavaScript callback from the result. One SyncHttpClient
 * is created on the first commit and reused. Each call rebuilds that client's OkHttpClient with
 * the cookie jar and 30-second timeouts, optionally encrypts the body with SafeUtil, and enqueues
 * it with SyncHttpCallback, which reports back to the NTHbHttpCallback built here. An optional
 * HttpListener sees every request and result, and dialog work is posted to a main-thread Handler.
 */
package com.solvodor.element.http.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.network.NetworkUtils;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.Constants;
import com.solvodor.element.http.SyncHttpCallback;
import com.solvodor.element.http.SyncHttpClient;
import com.solvodor.esafejni.SafeUtil;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.update.utils.NTHbHttpCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NTHttpPlugin extends CordovaPlugin {
    private static final String TAG = "NTHttpPlugin";
    /**
     * Created on the first commit and reset in initialize, so the session flag of that first call
     * decides which client it wraps.
     */
    private SyncHttpClient mSyncHttp;
    ProgressDialog dialog;
    /**
     * The value "0" means the dialog is shown for this request.
     */
    private String isShowJuhua;
    Activity mActivity;
    HttpListener httpListener;

    public void setHttpListener(HttpListener httpListener) {
        this.httpListener = httpListener;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Clearing the client makes the next commit after re-initialization build a new one.
        if (mSyncHttp != null) {
            mSyncHttp = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 shows the current dialog if it is hidden.
            if (msg.what == 1) {
                if (NTHttpPlugin.this.dialog != null
                        && !NTHttpPlugin.this.dialog.isShowing()) {
                    NTHttpPlugin.this.dialog.show();
                }
            } else if (msg.what == 2) {
                if (NTHttpPlugin.this.dialog != null
                        && NTHttpPlugin.this.dialog.isShowing()) {
                    NTHttpPlugin.this.dialog.dismiss();
                }
                dialog = new ProgressDialog(mActivity,
                        5);
                NTHttpPlugin.this.dialog.setMessage("加载中,请稍后...");
                NTHttpPlugin.this.dialog.setCancelable(false);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean execute(String action, JSONArray args,
                           final CallbackContext context) throws JSONException {

        // The activity is refreshed on every call because dialogs and toasts are built from it.
        mActivity = this.cordova.getActivity();
        if (action.equals("commit")) {

            String _useCache = "0";
            // The argument layout is 0 path, 1 dialog flag, 2 base URL, 3 body, then optional 4
            // encrypt flag and 5 session flag. Only "1" turns an optional flag on, and a missing
            // argument counts as off.
            if (args.length() >= 6) {
                _useCache = args.getString(5);
            }
            boolean useCache = _useCache.equals("1") ? true : false;

            NTLog.i("NTHttpPlugin", "mSyncHttp: " + mSyncHttp + ", useMainSession: " + useCache);
            // useCache matters only when the client is first created, and later values are logged
            // but ignored.
            if (mSyncHttp == null) {
                mSyncHttp = new SyncHttpClient(mActivity, useCache);
            }
            // A state of -1 fails the call right away, before any dialog or request.
            if (NetworkUtils.getNetWorkState(mActivity) == -1) {
                context.error("网络连接失败，请检查网络设置");
                return true;
            }
            // The first call creates the dialog directly, and later calls ask the handler to
            // replace it.
            if (dialog != null) {
                mHandler.sendEmptyMessage(2);
            } else {
                dialog = new ProgressDialog(mActivity,
                        5);
                dialog.setMessage("加载中,请稍后...");
                dialog.setCancelable(false);
            }
            isShowJuhua = args.getString(1);
            String url = "";
            boolean encrypt = false;
            try {
                try {
                    url = args.getString(2) + "/" + args.getString(0);
                    NTLog.i("NTHttpPlugin", url);
                    NTLog.i("NTHttpPlugin", args.getString(3));
                    String _encrypt = "0";
                    if (args.length() >= 5) {
                        _encrypt = args.getString(4);
                    }
                    encrypt = _encrypt.equals("1") ? true : false;
                    if ("0".equals(isShowJuhua)) {
                        mHandler.sendEmptyMessage(1);
                    }
                    String requestBody = args.getString(3);

                    if (httpListener != null) {
                        // The body must be empty or a JSON object string. Anything else throws
                        // JSONException into the catch below, which reports the generic access
                        // error.
                        JSONObject object = TextUtils.isEmpty(requestBody) ? new JSONObject() : new JSONObject(requestBody);
                        object.put("url", url);
                        httpListener.onHttpRequest(context.getCallbackId(), object);
                    }
                    NTHbHttpCallback callback = new NTHbHttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            NTLog.i("NTHttpPlugin", result);
                            mHandler.sendEmptyMessage(2);

                            // A result that does not parse as JSON, including any '@'-prefixed
                            // error, is not passed to the listener.
                            if (httpListener != null) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    httpListener.onHttpResponse(context.getCallbackId(), object);
                                } catch (JSONException e) {
                                }
                            }
                            // replace removes every '@' in the text, not only the leading marker.
                            if (result.startsWith("@")) {
                                context.error(result.replace("@", ""));
                            } else {
                                context.success(result);
                            }
                        }

                        @Override
                        public void onFailure(String result) {
                            NTLog.e("NTHttpPlugin", result);
                            mHandler.sendEmptyMessage(2);
                            context.error(result);

                            if (httpListener != null) {
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("error", result);
                                    // Every failure reaches the listener with code 100.
                                    object.put("code", 100);
                                } catch (JSONException e) {
                                }
                                httpListener.onHttpResponse(context.getCallbackId(), object);
                            }
                        }

                        @Override
                        public void onLogin(String result) {
                        }
                    };
                    // SafeUtil is created and verified once per client, before SyncHttpCallback
                    // may need it for decryption.
                    if (mSyncHttp.safeUtil == null) {
                        mSyncHttp.safeUtil = new SafeUtil();
                        mSyncHttp.safeUtil.verify(mSyncHttp.context);
                    }
                    // Each commit replaces the client. https adds the custom socket factory, and
                    // both branches attach the shared cookie jar.
                    if (new URL(url).getProtocol().equals("https")) {
                        mSyncHttp.client = mSyncHttp.client.newBuilder()
                                .cookieJar(mSyncHttp.cookieJar)
                                .connectTimeout(30, TimeUnit.SECONDS)
                                .writeTimeout(30, TimeUnit.SECONDS)
                                .readTimeout(30, TimeUnit.SECONDS)
                                .sslSocketFactory(mSyncHttp.sslSocketFactory)
                                .build();
                    } else {
                        mSyncHttp.client = mSyncHttp.client.newBuilder()
                                .cookieJar(mSyncHttp.cookieJar)
                                .connectTimeout(30, TimeUnit.SECONDS)
                                .writeTimeout(30, TimeUnit.SECONDS)
                                .readTimeout(30, TimeUnit.SECONDS)
                                .build();
                    }
                    String postBody;
                    try {
                        // Default Base64 breaks lines every 76 characters. Those newlines are
                        // removed and '+' becomes %2B, while '/' and '=' are left as they are.
                        postBody = encrypt
                                ? Base64.encodeToString(mSyncHttp.safeUtil.encryptRequest(requestBody.getBytes()), 0)
                                .replace("\n", "").replace("+", "%2B")
                                : requestBody;
                    } catch (Exception e) {
                        NTLog.e("SyncHttp", "加密失败", e);
                        // Going through the callback makes the encryption failure hide the dialog
                        // and notify the listener like any other failure.
                        callback.onFailure("加密失败");
                        return true;
                    }
                    SharedPreferences appInfo = mSyncHttp.context.getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
                    // addHeader appends values. When the private client is used,
                    // LoggingInterceptor's header() calls then leave a single value for each name
                    // they set.
                    Request request = new Request.Builder()
                            .addHeader("Accept", "application/json")
                            .addHeader(Constants.Headers.DeviceId, CommonUtils.mDeviceInfo.getIMEINumber())
                            .addHeader(Constants.Headers.DeviceType, "Android")
                            .addHeader(Constants.Headers.MFPToken, appInfo.getString("MFPToken", ""))
                            .addHeader(Constants.Headers.DeviceModel, Build.MODEL)
                            .addHeader(Constants.Headers.SystemVersion, Build.VERSION.RELEASE)
                            .addHeader(Constants.Headers.AppVersionName, mActivity.getPackageManager().getPackageInfo(mActivity.getApplicationContext().getPackageName(), 0).versionName)
                            .addHeader(Constants.Headers.AppVersionCode, "" + mActivity.getPackageManager().getPackageInfo(mActivity.getApplicationContext().getPackageName(), 0).versionCode)
                            .url(url)
                            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postBody))
                            .build();
                    // The call runs asynchronously, and the dialog changes made by the callbacks
                    // are routed through mHandler to the main thread.
                    mSyncHttp.client.newCall(request).enqueue(new SyncHttpCallback(mSyncHttp, encrypt, callback));
                } catch (Exception e) {
                    // Any setup failure, such as a bad URL, bad body JSON or a failed package
                    // lookup, ends here with the generic error and listener code 100.
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(2);
                    context.error("访问异常");

                    if (httpListener != null) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("error", "访问异常");
                            object.put("code", 100);
                        } catch (JSONException e1) {
                        }
                        httpListener.onHttpResponse(context.getCallbackId(), object);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                // The toast must be shown on the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "访问地址不存在，请检查配置", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        // Every action returns true, and only commit does any work.
        return true;
    }


}
