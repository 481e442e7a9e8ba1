/*
 * Holds the state shared by NTLocationPlugin and LocationReceiver. The plugin creates the static
 * instance and sets each request's fields; the receiver reads them and clears locationClient.
 */
package com.solvodor.element.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import org.apache.cordova.CallbackContext;

public final class LocationSession {
    public static LocationSession instance;
    public  Context            context;
    public  String             coordType;
    public  CallbackContext    callbackContext;
    public  LocationClient     locationClient;
    public  BDLocationListener locationListener = new LocationReceiver(this);
    public LocationSession(Context app) {
        this.context = app;
    }
}
