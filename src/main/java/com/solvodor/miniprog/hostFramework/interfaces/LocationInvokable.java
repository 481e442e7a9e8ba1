/*
 * Declares two location operations: fetching a location with a result callback, and opening a
 * location from an Activity with no callback.
 */
package com.solvodor.miniprog.hostFramework.interfaces;

import android.app.Activity;
import android.content.Context;

import com.solvodor.miniprog.hostFramework.listener.NTLocationListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置模块接口。
 */
public interface LocationInvokable {

    /**
     * Can throw JSONException, so callers must handle it.
     */
    void getLocation(Context context, JSONObject data, final NTLocationListener listener) throws JSONException;

    void openLocation(Activity activity, JSONObject options);
}
