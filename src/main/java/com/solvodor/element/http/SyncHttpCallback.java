/*
 * Turns an OkHttp response into a string for an NTHbHttpCallback. On a success status the body is
 * optionally Base64-decoded and decrypted with the client's SafeUtil. An error status gets an '@'
 * prefix, and a transport failure becomes a fixed message. Error statuses still go through
 * onSuccess, so the receiver must check for the prefix, as NTHttpPlugin does.
 */
package com.solvodor.element.http;

import android.util.Base64;

import com.solvodor.common.log.NTLog;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.cordova.update.utils.NTHbHttpCallback;

public final class SyncHttpCallback implements Callback {

    final SyncHttpClient syncHttp;

    final boolean decrypt;

    final NTHbHttpCallback callback;

    public SyncHttpCallback(SyncHttpClient syncHttpClient, boolean decrypt, NTHbHttpCallback callback) {
        this.syncHttp = syncHttpClient;
        this.decrypt = decrypt;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        String text;
        try {
            // string() reads the whole body. If that read fails, the callback gets the same
            // failure path as a network error.
            text = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        // Any status below 300 counts as success, and 3xx and higher are marked with '@'.
        if (response.code() < 300) {
            if (decrypt) {
                try {
                    // Base64 flag 0 is the default decoding. safeUtil must already be set, which
                    // NTHttpPlugin does before enqueueing. The decrypted bytes become a String in
                    // the platform's default charset.
                    text = new String(syncHttp.safeUtil.decryptResponse(Base64.decode(text, 0)));
                } catch (Exception e) {
                    NTLog.e("SyncHttp", "解密失败", e);
                    callback.onFailure("解密失败");
                    return;
                }
            }
        } else {
            // A leading '@' marks the body of an error status for the caller.
            text = '@' + text;
        }
        callback.onSuccess(text);
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        NTLog.e("SyncHttp", e.getMessage(), e);
        // Both timeout shapes, the exception type and a plain "timeout" message, produce the same
        // message.
        if(e instanceof SocketTimeoutException) {
            callback.onFailure("服务器连接超时");
        }else if("timeout".equals(e.getMessage())){
            callback.onFailure("服务器连接超时");
        }else {
            callback.onFailure("连接服务器失败");
        }
    }
}
