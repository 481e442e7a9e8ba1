/*
 * Runs a single WebSocket client for the bridge using the Java-WebSocket library. connectSocket
 * builds the URL and handshake headers from the request, closes any earlier client and connects a
 * new one. The client's events go to four listener fields that the on/off methods set and clear.
 * Because those fields are read when each event fires, listeners can be registered before or after
 * connecting. sendSocketMessage and closeSocket act on the current client and report an error when
 * none exists, and onDestroy closes it.
 */
package com.solvodor.miniprog.hostFramework.impl;

import android.content.Context;
import android.util.Base64;

import com.solvodor.miniprog.hostFramework.interfaces.WebSocketInvokable;
import com.solvodor.miniprog.hostFramework.listener.NTWebSocketListener;
import com.solvodor.miniprog.util.ErrorFactory;
import com.solvodor.miniprog.util.Logger;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 建立网络连接的实现类
 */

public class WebSocketHandler implements WebSocketInvokable {

    private static final String TAG = WebSocketHandler.class.getSimpleName();
    /**
     * Only the most recent client is kept; each connect replaces it.
     */
    private WebSocketClient socketClient;
    /**
     * Every event type, errors included, is delivered through the listener's onSuccess.
     */
    private NTWebSocketListener openListener;
    private NTWebSocketListener errorListener;
    private NTWebSocketListener messageListener;
    private NTWebSocketListener closeListener;

    /**
     * The listener passed here only learns whether the connection was started. connect() in
     * Java-WebSocket begins the handshake on its own thread and returns at once, so onSuccess
     * comes before the socket is open. The open itself and any connection failure arrive later
     * through openListener and errorListener.
     */
    @Override
    public void connectSocket(final Context context, final JSONObject data, final NTWebSocketListener listener) {
        try {
            String url = data.optString("url");
            JSONArray headerArr = data.optJSONArray("header");
            data.optJSONArray("protocols");
            JSONArray dataArr = data.optJSONArray("data");

            //headers 转为map
            Map<String, String> headers = new HashMap<>();
            // Each header entry is an object with "key" and "value". A repeated key keeps the last
            // value, and missing fields become empty strings.
            if (headerArr != null) {
                for (int i = 0; i < headerArr.length(); i++) {
                    JSONObject object = headerArr.getJSONObject(i);
                    headers.put(object.optString("key"), object.optString("value"));
                }
            }

            //拼接url参数
            StringBuilder builder = new StringBuilder("?");
            if (dataArr != null) {
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject object = dataArr.getJSONObject(i);
                    String key = object.optString("key");
                    String value = object.optString("value");
                    String encoding = URLEncoder.encode(value, "UTF-8");
                    builder.append(key).append("=").append(encoding).append("&");
                }
            }
            url += builder.toString();

            // The old client's close runs asynchronously. Its onClose reads the same listener
            // fields, so closeListener can still hear about the old connection after the new one
            // starts.
            if (socketClient != null)
                socketClient.close();

            // Draft_6455 selects the standard RFC 6455 protocol, and the headers map goes into the
            // opening handshake.
            socketClient = new WebSocketClient(new URI(url), new Draft_6455(), headers) {
                @Override
                public final void onOpen(ServerHandshake handshakedata) {
                    Logger.log(TAG, "onOpen");
                    if (openListener != null)
                        openListener.onSuccess(ErrorFactory.success("ok", "0"));
                }

                @Override
                public final void onMessage(String message) {
                    // Text frames reach messageListener as {"data": message}.
                    Logger.debug(TAG, String.format("onMessage type:String message = %s", message));
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("data", message);
                        if (messageListener != null)
                            messageListener.onSuccess(jsonObject);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public final void onMessage(ByteBuffer bytes) {
                    Logger.debug(TAG, String.format("onMessage type:ByteBuffer"));
                    try {
                        // JSON carries the frame's bytes as Base64 text.
                        byte[] data = new byte[bytes.remaining()];
                        bytes.get(data);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
                        if (messageListener != null)
                            messageListener.onSuccess(jsonObject);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public final void onClose(int code, String reason, boolean remote) {
                    // Both closes we start and closes from the server end up here, reported as
                    // code and reason.
                    Logger.debug(TAG, String.format("onClose code = %s , reason : %s", code, reason));
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", code);
                        jsonObject.put("reason", reason);
                        if (closeListener != null)
                            closeListener.onSuccess(jsonObject);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public final void onError(Exception ex) {
                    // Errors are handed to errorListener's onSuccess with the message under
                    // "errorMsg".
                    Logger.debug(TAG, String.format("onError  ex = %s", ex.getMessage()));
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorMsg", ex.getMessage());
                        if (errorListener != null)
                            errorListener.onSuccess(jsonObject);
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }
                }
            };
            socketClient.connect();
            listener.onSuccess(ErrorFactory.success("ok", "0"));
        } catch (Exception ex) {
            Logger.log(ex);
            listener.onError(ErrorFactory.internalError());
        }
    }

    @Override
    public void sendSocketMessage(final Context context, final JSONObject docData, final NTWebSocketListener listener) {
        try {
            if (docData == null) {
                listener.onError(ErrorFactory.error("no message", "20001"));
                return;
            }
            Object message = docData.opt("data");
            if (message == null) {
                listener.onError(ErrorFactory.error("no message", "20001"));
                return;
            }
            Logger.debug(TAG, String.format("sendSocketMessage data = %s", message));

            if (socketClient != null) {
                if (message instanceof String) {
                    // In Java-WebSocket, sending before the handshake finishes throws; that lands
                    // in the catch below as internalError.
                    socketClient.send(message.toString());
                }
                listener.onSuccess(ErrorFactory.success("ok", "0"));
            } else {
                listener.onError(ErrorFactory.error("WebSocketClient is null,need to connectSocket first", "20001"));
            }
        } catch (Exception ex) {
            Logger.log(ex);
            listener.onError(ErrorFactory.internalError());
        }
    }

    @Override
    public void onSocketOpen(final Context context, final JSONObject data, final NTWebSocketListener listener) {
        openListener = listener;
    }

    @Override
    public void offSocketOpen(final Context context, final JSONObject data) {
        openListener = null;
    }

    @Override
    public void onSocketError(final Context context, final JSONObject data, final NTWebSocketListener listener) {
        errorListener = listener;
    }

    @Override
    public void offSocketError(final Context context, final JSONObject data) {
        errorListener = null;
    }

    @Override
    public void onSocketMessage(final Context context, final JSONObject data, final NTWebSocketListener listener) {
        messageListener = listener;
    }

    @Override
    public void offSocketMessage(final Context context, final JSONObject data) {
        messageListener = null;
    }

    @Override
    public void onSocketClose(final Context context, final JSONObject data, final NTWebSocketListener listener) {
        closeListener = listener;
    }

    @Override
    public void offSocketClose(final Context context, final JSONObject data) {
        closeListener = null;
    }

    @Override
    public void closeSocket(final Context context, final JSONObject data, final NTWebSocketListener listener) {
        try {
            // opt keeps the code's JSON type. A number such as {"code":1000,"reason":"bye"}
            // arrives as Integer and uses close(code, reason). A code sent as a string falls back
            // to plain close(), which the library sends as a normal closure.
            Object code = data.opt("code");
            String reason = data.optString("reason");
            if (socketClient != null) {
                if (code instanceof Integer)
                    socketClient.close(((Integer) code).intValue(), reason);
                else
                    socketClient.close();

                // Success means the close was started; the closing handshake's result reaches
                // closeListener separately.
                if (listener != null) {
                    listener.onSuccess(ErrorFactory.success("close", "0"));
                }
            } else {
                listener.onError(ErrorFactory.error("WebSocketClient is null,need to connectSocket first", "20001"));
            }
        } catch (Exception ex) {
            Logger.log(ex);
            if (listener != null) {
                listener.onError(ErrorFactory.internalError());
            }
        }

    }

    @Override
    public void onDestroy() {
        try {
            if (socketClient != null)
                socketClient.close();
        } catch (Exception ex) {

        }
    }
}
