/*
 * Passes OkHttp results to NTHbHttpCallback with no login handling: every readable body goes to
 * onSuccess.
 */
package org.apache.cordova.update.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class SimpleHttpCallback implements Callback {

    final NTHbHttpCallback callback;

    SimpleHttpCallback(NTHbHttpCallback back) {
        callback = back;
    }

    //登录和没登录都返回原始数据, 不处理
    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        String result;
        try {
            result = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        // The "@" prefix is the only sign of an error status, e.g. 404 with body "x" yields "@x".
        if (response.code() >= 300) {
            result = "@" + result;
        }
        callback.onSuccess(result);
    }

    //错误返回错误原始数据, 不处理
    @Override
    public final void onFailure(Call call, IOException e) {
        // The raw exception message is passed on and may be null.
        callback.onFailure(e.getMessage());
    }
}
