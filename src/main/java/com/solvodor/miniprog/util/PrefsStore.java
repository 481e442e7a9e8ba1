/*
 * Reads and writes string values in the app's private "miniprog-sdk" preferences file. Values are
 * keyed by names such as the two public key constants.
 */
package com.solvodor.miniprog.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 说明：默认sharedPreferences
 */
public final class PrefsStore {
    public static String miniListKey = "minilist";
    public static String allIdKey = "allid";
    private static PrefsStore instance;
    private String prefsName = "miniprog-sdk";
    private SharedPreferences prefs;
    public SharedPreferences.Editor editor;


    public static PrefsStore getInstance(Context context) {
        // Each call builds a new store and overwrites the static field, so callers never share one
        // instance or editor.
        return instance = new PrefsStore(context);
    }

    private PrefsStore(Context context) {
        prefs = context.getSharedPreferences(prefsName, 0);
        this.editor = prefs.edit();
    }

    /**
     * @param propName 字段名称
     * @param value    字段值
     */
    public boolean putString(String propName, String value) {
        if (!TextUtils.isEmpty(propName) && value != null && this.editor != null) {
            editor.putString(propName, value);
            // commit writes synchronously and returns whether it succeeded; an empty key or a null
            // value returns false without writing.
            return editor.commit();
        }
        return false;
    }

    /**
     * @param propName 字段名称
     */
    public String getString(String propName) {
        if (!TextUtils.isEmpty(propName) && this.prefs != null) {
            // Missing keys and empty key names both yield "", so callers cannot tell an unset
            // value from a stored empty one.
            return prefs.getString(propName, "");
        }
        return "";
    }
}
