/*
 * Image callback; onCancel carries no data, unlike success and error.
 */
package com.solvodor.miniprog.hostFramework.listener;

import org.json.JSONObject;

public interface NTImageListener {
    void onSuccess(JSONObject data);

    void onError(JSONObject error);

    void onCancel();
}
