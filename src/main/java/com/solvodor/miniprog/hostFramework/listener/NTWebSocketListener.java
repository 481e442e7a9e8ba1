/*
 * WebSocket callback reporting either a JSON result or a JSON error.
 */
package com.solvodor.miniprog.hostFramework.listener;

import org.json.JSONObject;

public interface NTWebSocketListener {
    void onSuccess(JSONObject data);

    void onError(JSONObject error);
}
