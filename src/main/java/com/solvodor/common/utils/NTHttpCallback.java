/*
 * Receives an HTTP call's result text, an error message, or a login demand.
 */
package com.solvodor.common.utils;

public interface NTHttpCallback {

    /**
     * 成功
     */
    void onSuccess(String result);

    /**
     * 失败
     */
    void onFailure(String error);

    /**
     * 登录
     */
    void onLogin(String error);
}
