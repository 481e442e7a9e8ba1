/*
 * A one-method listener for OfflineType events, the offline counterpart of CallBack.
 */
package com.bangcle.everisk.core;

import org.json.JSONObject;

/**
 * Receives one offline risk event with its data.
 */
public interface OfflineCallBack {
    void onResult(OfflineType type, JSONObject data);
}
