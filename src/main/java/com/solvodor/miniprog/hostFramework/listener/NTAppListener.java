/*
 * Callback for app-level host calls, reporting a JSON result or a JSON error.
 */
package com.solvodor.miniprog.hostFramework.listener;

import org.json.JSONObject;

public interface NTAppListener {
    void onSuccess(JSONObject data);

    void onError(JSONObject error);
}
