/*
 * One Gson instance, shared by every call, turns any object into JSON.
 */
package com.valvirex.util;

import com.google.gson.Gson;

public final class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
