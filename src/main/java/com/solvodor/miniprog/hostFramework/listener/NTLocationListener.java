/*
 * Location callback reporting either a JSON result or a JSON error.
 */
package com.solvodor.miniprog.hostFramework.listener;

import org.json.JSONObject;

public interface NTLocationListener {
    void onSuccess(JSONObject data);

    void onError(JSONObject error);
}
