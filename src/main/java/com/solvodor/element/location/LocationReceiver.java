/*
 * Answers a Cordova location request with the first fix from the Baidu SDK. onReceiveLocation
 * reads the request's callback, coordinate choice and client from the shared LocationSession. It
 * then sends either an error or a JSON string of lat and lon. Finally it stops and drops the
 * session's client, so no further fix reaches the same callback.
 */
package com.solvodor.element.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.util.Map;

final class LocationReceiver implements BDLocationListener {
    /**
     * Session whose callbackContext, coordType and locationClient this listener reads and clears.
     */
    final LocationSession owner;
    LocationReceiver(LocationSession self) {
        this.owner = self;
    }
    @Override
    public final void onReceiveLocation(BDLocation pos) {
        String         json;
        BDLocation     baidu66;
        BDLocation     location = new BDLocation();
        Map<String, Double> result;
        LocationSession    self = owner;
        double             lat  = pos.getLatitude();
        double             lng  = pos.getLongitude();
        // The SDK marks a failed fix by setting both coordinates to Double.MIN_VALUE; only then is
        // the error sent and the client torn down.
        if (lat == Double.MIN_VALUE && lng == Double.MIN_VALUE) {
            self.callbackContext.error("定位失败");
            if (self.locationClient != null) {
                self.locationClient.setLocOption(null);
                self.locationClient.stop();
                self.locationClient = null;
            }
            return;
        }
        // With coordType "0" the coordinates are sent as the client delivered them, in bd09ll as
        // the plugin configures it. Any other value, including null, takes the conversion branch.
        // Values are written as quoted strings, not JSON numbers.
        if ("0".equals(self.coordType)) {
            json = "{\"lat\":\"" + pos.getLatitude() + "\", \"lon\":\"" + pos.getLongitude() + "\"}";
        }
        else{
            location.setLatitude (pos.getLatitude() );
            location.setLongitude(pos.getLongitude());
            // The SDK converts BD-09 to GCJ-02 first; CoordinateConverter then takes GCJ-02 to
            // WGS-84.
            baidu66  = LocationClient.getBDLocationInCoorType(location, "bd09ll2gcj");

            result = CoordinateConverter.toWgs84(baidu66.getLongitude(), baidu66.getLatitude());
            json = "{\"lat\":\"" + result.get("lat") + "\", \"lon\":\"" + result.get("lon") + "\"}";
        }
        self.callbackContext.success(json);
        if (self.locationClient != null) {
            self.locationClient.setLocOption(null);
            self.locationClient.stop();
            self.locationClient = null;
        }
    }
}
