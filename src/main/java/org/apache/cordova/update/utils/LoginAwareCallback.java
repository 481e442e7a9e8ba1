/*
 * Turns OkHttp responses into NTHbHttpCallback calls. Status 471, 472 or 475 goes to onLogin with
 * the raw body. Other statuses go to onSuccess, with "@" prefixed when the status is 300 or more.
 * Failures go to onFailure with a fixed message.
 */
package org.apache.cordova.update.utils;

import com.solvodor.common.log.NTLog;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

final class LoginAwareCallback implements Callback {

    final NTHbHttpCallback callback;

    LoginAwareCallback(NTHbHttpCallback back) {
        callback = back;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        String result;
        try {
            result = response.body().string();
        } catch (IOException e) {
            // A body that cannot be read is handled as a failed call, so the caller gets a failure
            // message and no exception reaches OkHttp.
            onFailure(call, e);
            return;
        }
        //无权限, 重新登录的状态码
        if (response.code() == 475 || response.code() == 472 || response.code() == 471) {
            callback.onLogin(result);
        } else {

            if (response.code() >= 300) {
                result = "@" + result;

            }
            callback.onSuccess(result);
        }
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        NTLog.e("NTOkHttpClient", e.getMessage(), e);
        // A timeout is recognised by exception type or by the message "timeout". The original
        // exception is only logged.
        if (e instanceof SocketTimeoutException ||
                e instanceof ConnectTimeoutException) {
            callback.onFailure("服务器连接超时");
        } else {
            if ("timeout".equals(e.getMessage())) {
                callback.onFailure("服务器连接超时");
            } else {
                callback.onFailure("连接服务器失败");
            }
        }
    }
}
