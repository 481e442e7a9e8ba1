/*
 * Bridges Cordova JavaScript calls to the WebSocket invoker held by AppContext, choosing the work
 * by the action name passed to execute. The first argument object is handed to the invoker
 * unchanged. Connect, send and close answer the caller's context once through a listener. Each on*
 * action stores the caller's context in one of four fields and replies on it with kept-open
 * results, so events can keep arriving. The matching off* action finishes and clears that field.
 * Listener callbacks read the fields when an event is delivered, so these fields are the state
 * that execute and the callbacks share.
 */
package com.solvodor.miniprog.framework.plugin.websocket.plugin;

import com.solvodor.miniprog.permission.AppContext;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import com.solvodor.miniprog.hostFramework.listener.NTWebSocketListener;
import com.solvodor.miniprog.util.ErrorFactory;
import com.solvodor.miniprog.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each of the four fields holds at most one JavaScript subscriber per event type; registering
 * again replaces the previous one.
 */
public class NTWebSocketPlugin extends CordovaPlugin {
    /**
     * 监听SocketOpen
     */
    private CallbackContext onSocketOpenCallback;

    /**
     * 监听Socket异常
     */
    private CallbackContext onSocketErrorCallback;

    /**
     * 监听socket接收返回信息
     */
    private CallbackContext onSocketMessageCallback;

    /**
     * 监听SocketClose
     */
    private CallbackContext onSocketCloseCallback;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the base teardown, destruction is forwarded to the shared invoker, which is
        // fetched from AppContext rather than held by this plugin.
        AppContext.getWebSocketInvoker().onDestroy();
    }

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Every action is logged together with its raw argument array before any parsing.
        Logger.log("action: " + action + ", args:" + args);
        JSONObject jsonObject;
        // [null]按空参数处理
        if (args == null || args.length() <= 0 || "[null]".equals(args.toString())) {
            // A missing array, an empty array and an array holding a single JSON null all produce
            // an empty object, so the invoker never receives null; for example, an array holding
            // only JSONObject.NULL prints as "[null]" and takes this branch.
            jsonObject = new JSONObject();
        } else {
            // Only the first element is used, and it must be an object; anything else makes
            // getJSONObject throw JSONException, which execute declares.
            jsonObject = args.getJSONObject(0);
        }
        switch (action) {
            // 连接Socket
            case "connectSocket":
                // The reply uses plain success or error without keepCallback, so this JavaScript
                // callback receives exactly one answer from the invoker.
                AppContext.getWebSocketInvoker().connectSocket(cordova.getActivity(), jsonObject, new NTWebSocketListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        callbackContext.success(result);
                    }

                    @Override
                    public void onError(JSONObject result) {
                        callbackContext.error(result);
                    }
                });
                break;
            case "sendSocketMessage":
                // 向服务器发消息
                AppContext.getWebSocketInvoker().sendSocketMessage(cordova.getActivity(), jsonObject, new NTWebSocketListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        callbackContext.success(result);
                    }

                    @Override
                    public void onError(JSONObject result) {
                        callbackContext.error(result);
                    }
                });
                break;
            case "closeSocket":
                // 关闭socket
                AppContext.getWebSocketInvoker().closeSocket(cordova.getActivity(), jsonObject, new NTWebSocketListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        callbackContext.success(result);
                    }

                    @Override
                    public void onError(JSONObject result) {
                        callbackContext.error(result);
                    }
                });
                break;
            case "onSocketOpen":
                // Before replacing the subscriber, the previous context is finished with a plain
                // success so that its JavaScript side is released rather than left waiting.
                if (onSocketOpenCallback != null) {
                    onSocketOpenCallback.success();
                }
                onSocketOpenCallback = callbackContext;
                // 初始化监听对象
                AppContext.getWebSocketInvoker().onSocketOpen(cordova.getActivity(), jsonObject, new NTWebSocketListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        PluginResult response = new PluginResult(Status.OK, result);
                        // keepCallback keeps the JavaScript callback registered, so every later
                        // open event can be delivered on the same context.
                        response.setKeepCallback(true);
                        // The field is read at delivery time instead of capturing callbackContext.
                        // After an off call or a re-registration, events go to the current
                        // subscriber, or are dropped when the field is null.
                        CallbackContext openCallback = onSocketOpenCallback;
                        if (openCallback != null) {
                            openCallback.sendPluginResult(response);
                        }
                    }

                    @Override
                    public void onError(JSONObject result) {
                        PluginResult response = new PluginResult(Status.ERROR, result);
                        // Errors are also sent with keepCallback, so a failure does not end the
                        // subscription.
                        response.setKeepCallback(true);
                        CallbackContext openCallback = onSocketOpenCallback;
                        if (openCallback != null) {
                            openCallback.sendPluginResult(response);
                        }
                    }
                });
                break;
            case "offSocketOpen":
                if (onSocketOpenCallback != null) {
                    onSocketOpenCallback.success();
                }
                // Clearing the field makes any later listener callback skip delivery through its
                // null check.
                onSocketOpenCallback = null;
                AppContext.getWebSocketInvoker().offSocketOpen(cordova.getActivity(), jsonObject);
                // The caller of off gets its own one-shot success, separate from the subscriber
                // context that was finished above.
                callbackContext.success();
                break;
            case "onSocketError":
                // Error events follow the same pattern as open: finish the old subscriber, store
                // the new one, and deliver kept-open results to whatever the field holds when the
                // event fires.
                if (onSocketErrorCallback != null) {
                    onSocketErrorCallback.success();
                }
                onSocketErrorCallback = callbackContext;
                AppContext.getWebSocketInvoker().onSocketError(cordova.getActivity(), jsonObject, new NTWebSocketListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        PluginResult response = new PluginResult(Status.OK, result);
                        response.setKeepCallback(true);
                        CallbackContext errorCallback = onSocketErrorCallback;
                        if (errorCallback != null) {
                            errorCallback.sendPluginResult(response);
                        }
                    }

                    @Override
                    public void onError(JSONObject result) {
                        PluginResult response = new PluginResult(Status.ERROR, result);
                        response.setKeepCallback(true);
                        CallbackContext errorCallback = onSocketErrorCallback;
                        if (errorCallback != null) {
                            errorCallback.sendPluginResult(response);
                        }
                    }
                });
                break;
            case "offSocketError":
                if (onSocketErrorCallback != null) {
                    onSocketErrorCallback.success();
                }
                // Clearing the field before telling the invoker means an error event arriving in
                // between finds null and is dropped.
                onSocketErrorCallback = null;
                AppContext.getWebSocketInvoker().offSocketError(cordova.getActivity(), jsonObject);
                callbackContext.success();
                break;
            case "onSocketMessage":
                // Message events use the same replace-and-keep-callback scheme, so each incoming
                // message is one more result on the stored context.
                if (onSocketMessageCallback != null) {
                    onSocketMessageCallback.success();
                }
                onSocketMessageCallback = callbackContext;
                AppContext.getWebSocketInvoker().onSocketMessage(cordova.getActivity(), jsonObject, new NTWebSocketListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        PluginResult response = new PluginResult(Status.OK, result);
                        response.setKeepCallback(true);
                        CallbackContext messageCallback = onSocketMessageCallback;
                        if (messageCallback != null) {
                            messageCallback.sendPluginResult(response);
                        }
                    }

                    @Override
                    public void onError(JSONObject result) {
                        PluginResult response = new PluginResult(Status.ERROR, result);
                        response.setKeepCallback(true);
                        CallbackContext messageCallback = onSocketMessageCallback;
                        if (messageCallback != null) {
                            messageCallback.sendPluginResult(response);
                        }
                    }
                });
                break;
            case "offSocketMessage":
                if (onSocketMessageCallback != null) {
                    onSocketMessageCallback.success();
                }
                // After this, message listener callbacks see null and deliver nothing.
                onSocketMessageCallback = null;
                AppContext.getWebSocketInvoker().offSocketMessage(cordova.getActivity(), jsonObject);
                callbackContext.success();
                break;
            case "onSocketClose":
                // Close events use the same scheme; a close event does not end the subscription,
                // because results still carry keepCallback.
                if (onSocketCloseCallback != null) {
                    onSocketCloseCallback.success();
                }
                onSocketCloseCallback = callbackContext;
                AppContext.getWebSocketInvoker().onSocketClose(cordova.getActivity(), jsonObject, new NTWebSocketListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        PluginResult response = new PluginResult(Status.OK, result);
                        response.setKeepCallback(true);
                        CallbackContext closeCallback = onSocketCloseCallback;
                        if (closeCallback != null) {
                            closeCallback.sendPluginResult(response);
                        }
                    }

                    @Override
                    public void onError(JSONObject result) {
                        PluginResult response = new PluginResult(Status.ERROR, result);
                        response.setKeepCallback(true);
                        CallbackContext closeCallback = onSocketCloseCallback;
                        if (closeCallback != null) {
                            closeCallback.sendPluginResult(response);
                        }
                    }
                });
                break;
            case "offSocketClose":
                if (onSocketCloseCallback != null) {
                    onSocketCloseCallback.success();
                }
                // Close listener callbacks see null from here on.
                onSocketCloseCallback = null;
                AppContext.getWebSocketInvoker().offSocketClose(cordova.getActivity(), jsonObject);
                callbackContext.success();
                break;
            default:
                // An unknown action is reported to JavaScript through the error callback instead
                // of through the return value.
                callbackContext.error(ErrorFactory.unknownAction());
                break;
        }
        // Every path that does not throw returns true, so Cordova never reports an action as
        // invalid itself; unknown actions fail only through the error callback above.
        return true;
    }
}
