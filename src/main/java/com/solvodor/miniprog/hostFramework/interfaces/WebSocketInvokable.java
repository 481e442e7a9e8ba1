/*
 * Declares the WebSocket lifecycle a host supplies: connect, register handlers for open, message,
 * error and close events, send, close and tear down. Each event registration takes an
 * NTWebSocketListener, but the matching off-method takes only a Context and options, so no
 * listener reference is passed when a handler is removed.
 */
package com.solvodor.miniprog.hostFramework.interfaces;

import android.content.Context;

import com.solvodor.miniprog.hostFramework.listener.NTWebSocketListener;

import org.json.JSONObject;

/**
 * WebSocket 模块接口。
 */
public interface WebSocketInvokable {

    /*
     * 创建 WebSocket 连接。
     */
    void connectSocket(Context context, JSONObject options, final NTWebSocketListener listener);

    /*
     * 监听 WebSocket 连接打开事件。
     */
    void onSocketOpen(Context context, JSONObject options, final NTWebSocketListener listener);

    /*
     * 监听 WebSocket 接受到服务器的消息事件。
     */
    void onSocketMessage(Context context, JSONObject options, final NTWebSocketListener listener);

    /*
     * 监听 WebSocket 连接错误事件。
     */
    void onSocketError(Context context, JSONObject options, final NTWebSocketListener listener);

    /*
     * 监听 WebSocket 连接关闭事件。
     */
    void onSocketClose(Context context, JSONObject options, final NTWebSocketListener listener);

    /*
     * 通过 WebSocket 连接发送数据，需要先 connectSocket，并在 onSocketOpen 回调之后才能发送。
     */
    void sendSocketMessage(Context context, JSONObject options, final NTWebSocketListener listener);

    /*
     * 关闭 WebSocket 连接。
     */
    void closeSocket(Context context, JSONObject options, final NTWebSocketListener listener);

    /**
     * Pairs with onSocketMessage; the three off-methods below pair with their on-methods in the
     * same way.
     */
    void offSocketMessage(Context context, JSONObject options);

    void offSocketError(Context context, JSONObject options);

    void offSocketClose(Context context, JSONObject options);

    void offSocketOpen(Context context, JSONObject options);

    /**
     * Takes no Context or options, unlike closeSocket.
     */
    void onDestroy();
}
