package com.solvodor.miniprog.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results handed to the host listeners and plug-in callbacks: {"code": ..., "msg": ...}, code "0"
 * meaning success.
 */
public final class ErrorFactory {
    public static JSONObject error(String msg, String code) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("msg", msg);
        } catch (JSONException e) {
            Logger.error(e);
        }
        return result;
    }

    public static JSONObject unknownError() {
        return error("未知错误", "-1");
    }
}
