/*
 * Wraps Gson for converting objects to and from JSON. Any exception becomes a printed stack trace
 * and a null result, or a partial list for fromJsonList.
 */
package com.solvodor.miniprog.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.bind.JsonTreeReader;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * 说明： json转换,对Gson的封装
 */
public final class JsonUtils {
    /**
     * Shared instance used by toJson and fromJson; fromJsonList builds its own.
     */
    private static Gson gson = new Gson();

    /**
     * 转json
     */
    public static String toJson(Object obj) {
        if (gson != null) {
            try {
                return gson.toJson(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解析json
     */
    public static <T> T fromJson(String content, Class<T> type) {
        if (gson != null) {
            try {
                return gson.fromJson(content, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取集合列表
     */
    public static <T> ArrayList<T> fromJsonList(String listJson, Class<T> classOfT) {
        Gson gson = new Gson();
        ArrayList<T> items = new ArrayList<>();
        try {
            new JsonParser();
            //反序列化数据
            for (JsonElement jsonElement : JsonParser.parseReader(new StringReader(listJson)).getAsJsonArray()) {
                T t = (jsonElement == null ? null : gson.fromJson(new JsonTreeReader(jsonElement), classOfT));
                // Primitives.wrap lets a primitive class such as int.class cast the boxed value.
                // An element that fails to convert ends the loop, and the items read before it are
                // returned.
                items.add(Primitives.wrap(classOfT).cast(t));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}
