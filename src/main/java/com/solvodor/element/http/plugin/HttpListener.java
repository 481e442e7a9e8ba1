/*
 * Observer told the Cordova callback id and a JSON object for each request the plugin sends and
 * for each response or failure.
 */
package com.solvodor.element.http.plugin;

import org.json.JSONObject;

public interface HttpListener {
    public void onHttpRequest(String callbackId, JSONObject request);
    public void onHttpResponse(String callbackId, JSONObject response);
}
