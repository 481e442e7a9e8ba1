/*
 * File callback with JSON success, JSON error and intermediate progress reports.
 */
package com.solvodor.miniprog.hostFramework.listener;

import org.json.JSONObject;

public interface NTFileListener {
    void onSuccess(JSONObject data);

    void onError(JSONObject error);

    void onProgress(JSONObject data);
}
