/*
 * Callback contract for a request: a success body, a login-required cause, or a failure cause.
 */
package org.apache.cordova.update.utils;

/**
 * Http回调接口
 */
public interface NTHbHttpCallback {
    void onSuccess(String json);

    void onLogin(String cause);

    void onFailure(String cause);
}
