/*
 * Opens a per-app SharedPreferences file and summarizes its contents as JSON with the key list and
 * an estimated size. getInstance builds a new object on every call and stores it in a static
 * field. The constructor chooses the file name from the app id and creates one editor that callers
 * share through the public field.
 */
package com.solvodor.miniprog.framework.plugin.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.util.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppCache {

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    private String cachePrefix = "miniprog-cache";
    private static AppCache instance;


    /**
     * 获取存储实例封装类，每次调用都会重新创建实例
     *
     * @return AppCache
     */
    public static AppCache getInstance(Context context, AppBean appBean) {
        // Replaces the static instance on every call, so two callers get different objects, though
        // they share the same file when the app id matches.
        instance = new AppCache(context, appBean);
        return instance;
    }

    private AppCache(Context context, AppBean appBean) {
        String context_appId = appBean == null ? "" : appBean.getAppId();
        // The file name is the prefix plus the app id, so id "abc" gives "miniprog-cacheabc"; a
        // null bean or empty id uses the bare prefix, so all such apps share one file.
        preferences = context.getSharedPreferences(cachePrefix + (appBean == null || TextUtils.isEmpty(context_appId) ? "" : context_appId),
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public JSONObject getCacheInfo() {
        JSONObject rs = new JSONObject();
        if (preferences != null) {
            Map<String, ?> allEntries = preferences.getAll();
            StringBuilder keys = new StringBuilder();
            StringBuilder values = new StringBuilder();
            for (String key : allEntries.keySet()) {
                // The cast assumes every stored value is a String; a value of any other type
                // throws ClassCastException.
                String value = (String) allEntries.get(key);
                Logger.log("key:" + key + "=======value:" + value);
                // Each key is followed by a dash, so keys a and b give "a-b-".
                keys.append(key + "-");
                values.append(key + value);
            }
            // Counts two bytes per character of key plus value, divides by 1000 and truncates, so
            // 1,499 characters give 2,998 / 1000 = 2 and are reported as "2kb".
            int currentSize = (int) (values.length() * 2.0 / 1000);
            try {
                rs.put("keys", keys);
                rs.put("currentSize", currentSize + "kb");
                // A fixed number that does not depend on the stored data.
                rs.put("limitSize", 10000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rs;
    }
}
