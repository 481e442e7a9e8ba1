/*
 * Implements key/value storage for one AppBean on top of the AppCache returned for that context
 * and app. Each public method reads its arguments from the JSON request, fetches the AppCache, and
 * passes the work to a private static helper that uses the cache's editor or preferences fields
 * directly. Every write is followed by commit(), so the change is written synchronously before the
 * method returns. A JSON field that is missing makes getString throw JSONException, which is
 * caught and reported as false or null instead of being propagated.
 */
package com.solvodor.miniprog.hostFramework.impl;

import android.content.Context;
import android.text.TextUtils;

import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.framework.plugin.cache.AppCache;
import com.solvodor.miniprog.hostFramework.interfaces.CacheInvokable;

import org.json.JSONException;
import org.json.JSONObject;

public final class CacheInvoker implements CacheInvokable {
    @Override
    public final boolean setStorage(Context context, AppBean appBean, JSONObject params) {
        try {
            String key = params.getString("key");
            String data = params.getString("data");
            // Empty strings are rejected as well as missing fields, so an empty value can never be
            // stored; it fails with false.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data)) {
                AppCache appCache = AppCache.getInstance(context, appBean);
                return saveData(appCache, key, data);
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final String getStorage(Context context, AppBean appBean, JSONObject params) {
        try {
            String key = params.getString("key");
            if (!TextUtils.isEmpty(key)) {
                AppCache appCache = AppCache.getInstance(context, appBean);
                return getData(appCache, key);
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final boolean removeStorage(Context context, AppBean appBean, JSONObject params) {

        try {
            String key = params.getString("key");
            if (!TextUtils.isEmpty(key)) {
                AppCache appCache = AppCache.getInstance(context, appBean);
                return removeStorageData(appCache, key);
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final boolean clearStorage(Context context, AppBean appBean) {
        AppCache appCache = AppCache.getInstance(context, appBean);
        return removeStorageAllData(appCache);
    }

    @Override
    public final JSONObject getStorageInfo(Context context, AppBean appBean) {
        AppCache appCache = AppCache.getInstance(context, appBean);
        return appCache.getCacheInfo();
    }

    /**
     * Checks the arguments again so that it also holds when called directly. It returns false when
     * the cache has no editor, and otherwise true once commit() has been called.
     */
    private static boolean saveData(AppCache appCache, String key, String data) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data) && appCache.editor != null) {
            appCache.editor.putString(key, data);
            appCache.editor.commit();
            return true;
        }
        return false;
    }

    /**
     * The empty-string default means a stored empty value and a key that was never stored give the
     * same result.
     */
    private static String getData(AppCache appCache, String key) {
        if (!TextUtils.isEmpty(key) && appCache.preferences != null) {
            return appCache.preferences.getString(key, "");
        }
        return "";
    }

    /**
     * Removing a key that was never stored still returns true, as long as an editor exists.
     */
    private static boolean removeStorageData(AppCache appCache, String key) {
        if (!TextUtils.isEmpty(key) && appCache.editor != null) {
            appCache.editor.remove(key);
            appCache.editor.commit();
            return true;
        }
        return false;
    }

    /**
     * Clears every key in this app's cache, not only those written through setStorage.
     */
    private static boolean removeStorageAllData(AppCache appCache) {
        if (appCache.editor != null) {
            appCache.editor.clear();
            appCache.editor.commit();
            return true;
        }
        return false;
    }
}
