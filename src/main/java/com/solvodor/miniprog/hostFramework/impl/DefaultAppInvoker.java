/*
 * Supplies the default host answers for the mini-program SDK through AppInvokable. Menus and
 * toolbar elements are reported as visible, and the sizes, drawables, title text and gravity are
 * constants. Only getVersion and isLogin build data: each fills a JSONObject and passes it to
 * NTAppListener.onSuccess, or logs the exception and calls onError with
 * ErrorFactory.unknownError(). The class is not final, so a host can subclass it and override
 * single answers while keeping the rest.
 */
package com.solvodor.miniprog.hostFramework.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.hostFramework.interfaces.AppInvokable;
import com.solvodor.miniprog.hostFramework.listener.NTAppListener;
import com.solvodor.miniprog.util.ErrorFactory;
import com.solvodor.miniprog.util.Logger;

import org.json.JSONObject;

/**
 * Every visibility getter returns View.VISIBLE, so nothing is hidden unless a subclass overrides
 * it.
 */
public class DefaultAppInvoker implements AppInvokable {

    @Override
    public int getMiniProgShareMenuVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getMiniProgQrMenuVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getMiniProgDesktopShortcutMenuVisibility() {
        return View.VISIBLE;
    }


    @Override
    public int getHomePageNearbyMiniProgVisibility() {
        return View.VISIBLE;
    }

    @Override
    public String getHomePageToolbarTitle() {
        return "小程序";
    }


    @Override
    public boolean fragmentFitsSystemWindows() {
        return false;
    }

    @Override
    public int getGlobalToolbarHeight() {
        // A bare 50, with no density conversion in this method.
        return 50;
    }

    @Override
    public int getGlobalToolbarBackViewDrawable() {
        return R.drawable.minisdk_back;
    }

    @Override
    public int getHomePageToolbarBackViewVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getHomePageToolbarSearchViewDrawable() {
        return R.drawable.minisdk_sousuotubiao;
    }

    @Override
    public int getHomePageToolbarSearchViewVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getHomePageToolbarScanViewDrawable() {
        return R.drawable.minisdk_scan_qr;
    }

    @Override
    public int getHomePageToolbarScanViewVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getGlobalToolbarTitleViewGravity() {
        // LEFT, not START, so the title stays on the left edge even in right-to-left layouts.
        return Gravity.LEFT;
    }

    @Override
    public int getGlobalToolbarTitleTextAppearance() {
        // Passed through as -1; any meaning is decided by the caller.
        return -1;
    }

    @Override
    public void updateApp(Context context) {

    }

    @Override
    public void onHttpRequest(String url, JSONObject params) {

    }

    @Override
    public void onHttpResponse(String url, JSONObject response) {

    }

    @Override
    public void getVersion(Context context, NTAppListener listener) {

        // Looks up this app's own package with flags 0, so only the basic PackageInfo fields are
        // read. A NameNotFoundException from the lookup, or a JSONException from put, ends up in
        // the catch below.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        int versionCode = -1;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            JSONObject data = new JSONObject();
            data.put("androidClientVersion", versionName);
            data.put("androidClientVersionCode",  versionCode);
            // The SDK name and code are fixed literals and do not change with the host package's
            // own version.
            data.put("androidSDKVersion", "1.0.0");
            data.put("androidSDKVersionCode", 200327);
            listener.onSuccess(data);
        } catch (Exception e) {
            Logger.log(e);
            listener.onError(ErrorFactory.unknownError());
        }
    }

    @Override
    public void getAuthUserInfo(Context context, NTAppListener listener) {

    }

    @Override
    public void getDaibaServiceSysTime(Context context, NTAppListener listener) {

    }

    @Override
    public void isLogin(NTAppListener listener) {
        // The catch only guards JSONObject.put and the listener call, because no lookup is made
        // here.
        try {
            JSONObject data = new JSONObject();
            data.put("login", 1);// default is 1 which is logged in
            listener.onSuccess(data);
        } catch (Exception e) {
            Logger.log(e);
            listener.onError(ErrorFactory.unknownError());
        }
    }

    @Override
    public String fetchDeepLink() {
        // A constant string; this method does not read it from any intent or from the Activity.
        return "miniprog://com.solvodor.miniprog/?";
    }

    @Override
    public void login(Context activity, NTAppListener listener) {

    }

    @Override
    public void exitApp() {

    }

    @Override
    public void startActivityByClass(Activity context, JSONObject params, NTAppListener listener) {

    }
}
