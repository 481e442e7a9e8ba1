/*
 * Share callback with a JSON success or error, and a cancel that carries no data.
 */
package com.solvodor.miniprog.hostFramework.listener;

import org.json.JSONObject;

public interface NTShareListener {
    void onSuccess(JSONObject data);

    void onError(JSONObject error);

    void onCancel();
}
