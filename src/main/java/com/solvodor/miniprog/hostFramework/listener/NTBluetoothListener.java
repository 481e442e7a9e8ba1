/*
 * Bluetooth callback; besides success and error, onProgress can report intermediate JSON data.
 */
package com.solvodor.miniprog.hostFramework.listener;

import org.json.JSONObject;

public interface NTBluetoothListener {
    void onSuccess(JSONObject data);

    void onError(JSONObject error);

    void onProgress(JSONObject data);
}
