/*
 * Builds small JSON results with a string code and a message. Every named helper delegates to
 * error(), so all results have exactly these two keys.
 */
package com.solvodor.miniprog.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results handed to the host listeners and plug-in callbacks: {"code": ..., "msg": ...}, code "0"
 * meaning success; the SDK's common errors have codes -1 and 101 to 106.
 */
public final class ErrorFactory {
    /**
     * Builds a new object on each call. The code is stored as a string, so callers compare against
     * "101" and not 101. If put ever threw, the partly filled object would still be returned.
     */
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

    /** A success result in the same form, e.g. success("ok", "0"). */
    public static JSONObject success(String msg, String code) {
        // Shares the builder with error, so a success differs only in the code the caller passes.
        return error(msg, code);
    }

    /**
     * Each helper below pairs a fixed message with its code: 101 bad parameters, 102 unsupported
     * action, 103 failed, 104 cancelled, 105 no permission, 106 internal.
     */
    public static JSONObject invalidParams() {
        return error("参数有误", "101");
    }

    public static JSONObject unknownAction() {
        return error("不支持的操作", "102");
    }

    public static JSONObject operationFailed() {
        return error("操作失败", "103");
    }

    public static JSONObject cancelled() {
        return error("用户取消", "104");
    }

    public static JSONObject permissionDenied() {
        return error("没有权限", "105");
    }

    public static JSONObject internalError() {
        return error("内部错误", "106");
    }
}
