/*
 * Cordova entry point that answers "getLocation" with a single location fix. On the first call
 * with permissions granted, it initialises the Baidu map SDK and creates the shared
 * LocationSession. Each getLocation call then cancels any pending request and stores the new
 * callback and coordinate choice in the session. It then starts a new client, whose fix the
 * session's LocationReceiver answers.
 */
package com.solvodor.element.location.plugin;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.solvodor.element.location.LocationSession;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class NTLocationPlugin extends CordovaPlugin {
    private static CallbackContext mCallbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext)
            throws JSONException {

        mCallbackContext = callbackContext;

        permissions = new String[]{
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_FINE_LOCATION"
        };

        // Without the permissions nothing is started and true is still returned, so the callback
        // gets no answer.
        if (hasPermissions()) {
            Context app = cordova.getActivity();
            // The SDK is initialised only once, together with the session. The session keeps the
            // activity as the context for every later client.
            if (LocationSession.instance == null) {
                SDKInitializer.initialize(app.getApplicationContext());
                LocationSession.instance = new LocationSession(app);
            }
            LocationSession session = LocationSession.instance;

            // Any other action does nothing but still returns true.
            if (action.equals("getLocation")) {
                // The first argument selects the output: "0" keeps bd09ll coordinates, and
                // anything else makes LocationReceiver convert to WGS-84. args.getString throws
                // JSONException when no argument is given.
                String coordType = args.getString(0);
                // A new client is created on each call. A client left over from an earlier request
                // is stopped, and its callback answered, before it is replaced.
                if (session.locationClient != null) {
                    session.locationClient.unRegisterLocationListener(session.locationListener);
                    session.locationClient.stop();
                }
                if (session.callbackContext != null && !session.callbackContext.isFinished()) {
                    session.callbackContext.error("Location request superseded");
                }
                session.callbackContext = callbackContext;
                session.coordType = coordType;
                session.locationClient = new LocationClient(session.context);
                session.locationClient.registerLocationListener(session.locationListener);
                LocationClientOption option = new LocationClientOption();
                // bd09ll is the input that the receiver's bd09ll2gcj conversion expects.
                option.setCoorType("bd09ll");
                // The receiver stops and drops the client after its first callback in any case.
                option.setScanSpan(0);
                option.setIsNeedAddress(true);
                option.setOpenGps(true);
                option.setLocationNotify(true);
                option.setIsNeedLocationDescribe(true);
                option.setIsNeedLocationPoiList(true);
                option.setIgnoreKillProcess(false);
                option.SetIgnoreCacheException(false);
                option.setEnableSimulateGps(false);
                option.disableCache(true);
                session.locationClient.setLocOption(option);
                session.locationClient.start();
            }
        }else{
            return true;
        }

        return true;
    }
}
