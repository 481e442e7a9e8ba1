/*
 * Serves location requests by first asking for both coarse and fine location permission, then
 * either answering from a stored fix or handing off to LocationHelper for a new one. The cache
 * lives in PrefsStore under three keys: the stored location JSON, the timeout saved with it and
 * the time it was saved. Nothing in this class writes those keys; it only reads them. openLocation
 * uses the same permission gate, then starts the map screen with the request JSON.
 */
package com.solvodor.miniprog.hostFramework.impl;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.solvodor.miniprog.config2.BridgeKeys;
import com.solvodor.miniprog.framework.plugin.location.LocationHelper;
import com.solvodor.miniprog.framework.plugin.location.NTMapActivity;
import com.solvodor.miniprog.hostFramework.interfaces.LocationInvokable;
import com.solvodor.miniprog.hostFramework.listener.NTLocationListener;
import com.solvodor.miniprog.hostFramework.listener.NTPermissionListener;
import com.google.gson.Gson;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.util.ErrorFactory;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state, so each call works only from its arguments and the stored preferences.
 */
public final class LocationHandler implements LocationInvokable {

    public LocationHandler() {
        super();
    }

    /**
     * The result arrives later, inside the permission callback, as onSuccess with a location JSON
     * or as onError; nothing is returned to the caller.
     */
    @Override
    public final void getLocation(Context context, JSONObject params, NTLocationListener listener) {
        AppContext.getPermissionInvoker().request(context, new NTPermissionListener() {
            @Override
            public final void onRequestPermissionResult(String[] permissions, int[] grantResults) {
                // Both permissions must be granted, and the array must hold exactly two entries.
                // An interrupted request, which Android can report with an empty array, counts as
                // a denial just like refusing either permission.
                if (grantResults == null || grantResults.length != 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    listener.onError(ErrorFactory.permissionDenied());
                    return;
                }

                params.optInt("type");
                // optInt yields 0 when the key is missing or not numeric, so a request without
                // cacheTimeout takes the new-fix path below.
                int cacheTimeout = params.optInt("cacheTimeout");

                Logger.log("本次缓存超时时间 cacheTimeout:" + cacheTimeout);

                // These values are stored as strings and parsed only when a cached location
                // exists.
                String lastCacheTimeout = PrefsStore.getInstance(context).getString("minicachetimeout");
                String lastCacheTime = PrefsStore.getInstance(context).getString("minicachetime");
                Logger.log("上次定位的缓存超时时间:" + lastCacheTimeout);
                Logger.log("上次缓存时间:" + lastCacheTime);

                String locationData = PrefsStore.getInstance(context).getString(BridgeKeys.storageLocationPluginKey);
                Logger.log("上次定位信息 locationData: " + locationData);
                //cacheTimeout=0立即更新，并重新定位
                if (cacheTimeout <= 0) {
                    // Any zero or negative timeout is passed on as 0.
                    startLocation(context, 0, listener);
                } else {
                    if (TextUtils.isEmpty(locationData)) {//没有上次定位信息，并重新定位
                        startLocation(context, cacheTimeout, listener);
                    } else {//有上次定位信息，判断缓存时间是否超过限制
                        if (!TextUtils.isEmpty(lastCacheTimeout) && !TextUtils.isEmpty(lastCacheTime)) {
                            int innerCacheTimeout = Integer.parseInt(lastCacheTimeout);
                            // The age is checked against the timeout saved with the earlier fix,
                            // not against this call's cacheTimeout, in milliseconds. Example:
                            // stored timeout "60000", saved at T; at T+90000 the interval is
                            // 90000, which exceeds 60000, so a new fix is taken. At T+30000 the
                            // cache is returned, and an interval of exactly 60000 still counts as
                            // valid.
                            long interval = System.currentTimeMillis() - Long.parseLong(lastCacheTime);
                            if (interval > innerCacheTimeout) {//超出缓存时间限制，重新定位
                                startLocation(context, cacheTimeout, listener);
                                return;
                            }
                        } else {//缓存时间没有数据，并重新定位
                            startLocation(context, cacheTimeout, listener);
                            return;
                        }

                        //缓存没有超时时间不为0并且没有超过缓存限制返回上次定位信息
                        Gson gson = new Gson();
                        // Gson maps the stored JSON straight onto LocationInfo's fields.
                        LocationHelper.LocationInfo locationInfo = gson.fromJson(locationData, LocationHelper.LocationInfo.class);

                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The four numeric fields are always written. The text fields are
                            // written only when present, and cityId goes out under the lower-case
                            // key "cityid".
                            jsonObject.put("latitude", locationInfo.latitude);
                            jsonObject.put("longitude", locationInfo.longitude);
                            jsonObject.put("accuracy", locationInfo.accuracy);
                            jsonObject.put("horizontalAccuracy", locationInfo.horizontalAccuracy);
                            if (locationInfo.country != null) {
                                jsonObject.put("country", locationInfo.country);
                            }
                            if (locationInfo.province != null) {
                                jsonObject.put("province", locationInfo.province);
                            }
                            if (locationInfo.city != null) {
                                jsonObject.put("city", locationInfo.city);
                            }
                            if (locationInfo.cityId != null) {
                                jsonObject.put("cityid", locationInfo.cityId);
                            }
                            listener.onSuccess(jsonObject);
                        } catch (JSONException ex) {
                            // A JSON build failure becomes internalError instead of escaping the
                            // permission callback.
                            listener.onError(ErrorFactory.internalError());
                        }
                    }
                }
            }
        }, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
    }

    /**
     * No listener is passed in, so a denied permission simply ends the call without any report.
     */
    @Override
    public final void openLocation(final Activity activity, final JSONObject object) {
        AppContext.getPermissionInvoker().request(activity, new NTPermissionListener() {
            @Override
            public final void onRequestPermissionResult(String[] permissions, int[] grantResults) {
                if (grantResults == null || grantResults.length != 2
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED
                        || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // The Baidu map SDK is initialized with the application context before its map
                // screen is created, on every call.
                SDKInitializer.initialize(activity.getApplicationContext());
                Intent intent = new Intent(activity, NTMapActivity.class);
                // The whole request JSON travels as the string extra "data" for NTMapActivity to
                // read.
                intent.putExtra("data", object.toString());
                activity.startActivity(intent);
            }
        }, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
    }

    /**
     * Both cache-miss paths and the forced refresh go through here; the timeout is passed on
     * unchanged.
     */
    private static void startLocation(Context context, int cacheTimeout, NTLocationListener listener) {
        LocationHelper.getInstance().startLocation(context, cacheTimeout, listener);
    }
}
