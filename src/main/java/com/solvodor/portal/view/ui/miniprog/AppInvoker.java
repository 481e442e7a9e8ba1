/*
 * Connects this app to the mini-program framework. It supplies the signed-in user's profile and a
 * fixed deep-link prefix, hides several menus and toolbar views, and centres the toolbar titles.
 * It also logs every mini-program HTTP call except a few transaction codes. onHttpRequest and
 * onHttpResponse share state: the request stores the start time, a flow number and the URL, and
 * the matching response reads them to build a UserAction and writes it to the local log database.
 * The fields keep only the latest request, so each response pairs with whichever request came
 * last. Several framework callbacks are left empty.
 */
package com.solvodor.portal.view.ui.miniprog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import com.solvodor.common.config.Config;
import com.solvodor.common.database.DBLogManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.UserAction;
import com.solvodor.common.network.NetworkUtils;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.miniprog.hostFramework.impl.DefaultAppInvoker;
import com.solvodor.miniprog.hostFramework.listener.NTAppListener;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInvoker extends DefaultAppInvoker {

    private static final String TAG = "AppInvoker";
    /**
     * Used in onHttpResponse to read the app version, the package name and the network state.
     */
    private Context mContext;
    /**
     * Set in onHttpRequest. It is logged as the start time and is subtracted from the response
     * time to get the duration.
     */
    private long timeRequest;
    /**
     * Flow number made in onHttpRequest as four digits, "and", then the current millis, e.g.
     * "0042and<millis>".
     */
    String fNo;
    /**
     * Request URL with backslashes removed. onHttpResponse reads the txcode from it.
     */
    private String url;


    public AppInvoker(Context context){
        mContext = context;
    }

    @Override
    public void getAuthUserInfo(Context context, NTAppListener listener) {
        JSONObject user = new JSONObject();
        try {
            // Every field comes from CommonUtils.mUserInfo. The photo URL is built from
            // Config.host and the alias, e.g. alias "u1" gives host +
            // "/lightapp1/img/photo/u1.png".
            user.put("userId", CommonUtils.mUserInfo.getAlias());
            user.put("nickName", CommonUtils.mUserInfo.getName());
            user.put("photo" , Config.host+"/lightapp1/img/photo/"+CommonUtils.mUserInfo.getAlias()+".png");
            user.put("email", CommonUtils.mUserInfo.getEmail());
            user.put("name", CommonUtils.mUserInfo.getName());
            user.put("orgnm", CommonUtils.mUserInfo.getOrgnm());
            user.put("phone",CommonUtils.mUserInfo.getPhone());
            // The token comes from the "common" preferences. It is an empty string when nothing is
            // stored.
            user.put("mfp_token",context.getSharedPreferences("common",Context.MODE_PRIVATE).getString("MFPToken",""));
            // The listener is only called when every put succeeded. On a JSONException the error
            // is only logged and the listener never hears back.
            listener.onSuccess(user);
        } catch (JSONException e) {
            NTLog.e(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    public void isLogin(NTAppListener listener) {
    }

    @Override
    public void login(Context context, NTAppListener listener) {
    }

    @Override
    public void startActivityByClass(Activity activity, JSONObject parameter, NTAppListener listener) {

    }

    @Override
    public void getVersion(Context context, NTAppListener listener) {
        // Keeps the framework's default version handling.
        super.getVersion(context, listener);
    }

    @Override
    public void updateApp(Context context) {
    }

    @Override
    public void getDaibaServiceSysTime(Context context, NTAppListener listener) {
    }

    @Override
    public String fetchDeepLink() {
        // The same fixed prefix is returned on every call.
        return "hxmdm://miniprogcallcenter/?";
    }



    @Override
    public void exitApp() {
    }

    public int getToolbarTitleViewGravity() {
        return Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public int getHomePageNearbyMiniProgVisibility() {
        return View.GONE;
    }

    @Override
    public int getHomePageToolbarScanViewVisibility() {
        return View.GONE;
    }

    @Override
    public int getHomePageToolbarBackViewVisibility() {
        return View.GONE;
    }

    @Override
    public int getMiniProgQrMenuVisibility() {
        return View.GONE;
    }

    @Override
    public int getMiniProgShareMenuVisibility() {
        return View.GONE;
    }

    @Override
    public int getGlobalToolbarTitleViewGravity() {
        return Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public int getGlobalToolbarHeight() {
        // Fixed toolbar height handed to the framework as is.
        return 56;
    }

    @Override
    public boolean fragmentFitsSystemWindows() {
        return true;
    }

    @Override
    public void onHttpResponse(String code, JSONObject result) {
        NTLog.i("AppInvoker==>onHttpResponse:", code);
        long now = System.currentTimeMillis();
        String txcode = "";
        UserAction action = new UserAction();
        // Serial is the current millis followed by a zero-padded random number from 1 to 9999. A
        // random value of 0 gives "0001", and 0.5 gives 5000.5, which truncates to "5000".
        action.setSerial(System.currentTimeMillis() + String.format("%04d", (int) (9999.0 * Math.random() + 1)));
        // A txcode is taken only when "txcode=" occurs once with text after it. For
        // "...?txcode=app020&x=1" the split gives "app020&x=1". A null URL, or one without that
        // pattern, falls back to "miniporg".
        if (url != null && url.split("txcode").length == 2 && url.split("txcode=").length == 2) {
            txcode = url.split("txcode=")[1];
            // Cuts off any later query parameters, leaving "app020" in the example above.
            if (txcode.split("&").length > 1) {
                txcode = txcode.split("&")[0];
            }
        } else {
            txcode = "miniporg";
        }
        // these transaction codes are not logged
        if (!txcode.equals("app006") &&!txcode.equals("client")
                && !txcode.equals("clientcon")  && !txcode.equals("app013")) {
            action.setTxcode(txcode);
            action.setTran_date(System.currentTimeMillis() + "");
            action.setStart_time(timeRequest + "");
            // The user id is empty when there is no user info or no alias.
            action.setUser_id(CommonUtils.mUserInfo != null ?
                    (CommonUtils.mUserInfo.getAlias() != null ? CommonUtils.mUserInfo.getAlias() : "") : "");
            action.setUse_time((now - timeRequest) + "");
            action.setEnd_time(now + "");
            action.setREQ_FLOW_NO(fNo);
            // The error code reflects only whether a result object arrived: 200 when present, 400
            // when null. The code argument is only logged.
            if (result != null) {
                action.setErr_code("200");
            } else {
                action.setErr_code("400");
            }
            action.setErr_msg("");
            action.setDevice_id(CommonUtils.mDeviceInfo.getIMEINumber());
            action.setDevice_model(Build.MODEL);
            try {
                // A failed package lookup is logged and rethrown as an unchecked exception, so no
                // action is stored for that response.
                action.setApp_version(mContext.getPackageManager().getPackageInfo(mContext.getApplicationContext().getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                NTLog.e(TAG, e.getLocalizedMessage());
                throw new RuntimeException("这里会异常？ 不存在的");
            }
            action.setBundel_id(mContext.getPackageName());
            action.setReq_addr(url);
            action.setNet_state(NetworkUtils.getNetWorkStateStr(mContext));
            //信息写入数据库
            DBLogManager.getLogDB().addAction(action);
            NTLog.i("upLog===>", "miniprog:" + action.getTxcode());

        }
    }

    @Override
    public void onHttpRequest(String code, JSONObject request) {
        NTLog.i("AppInvoker==>onHttpRequest:", code);
        // Start time read by the next onHttpResponse.
        timeRequest = System.currentTimeMillis();
        int p = (int) (9999 * Math.random() + 1);
        // Random part from 1 to 9999, padded to four digits, e.g. p=42 gives "0042".
        fNo = String.format(Locale.getDefault(), "%04d", p) + "and" + System.currentTimeMillis();
        try {
            url = request.getString("url").replace("\\","");
        } catch (JSONException e) {
            NTLog.e(TAG, e.getLocalizedMessage());
        }
        NTLog.i("AppInvoker==>onHttpRequest:", request.toString());
    }





}
