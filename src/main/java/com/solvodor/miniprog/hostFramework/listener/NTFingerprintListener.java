/*
 * Fingerprint callback; failure arrives as onFailed with JSON, and onProgress carries intermediate
 * data.
 */
package com.solvodor.miniprog.hostFramework.listener;

import org.json.JSONObject;

public interface NTFingerprintListener {

    void onSuccess(JSONObject data);

    void onFailed(JSONObject data);

    void onProgress(JSONObject data);
}
