// Stand-in for Baidu's location SDK (com.baidu.location), not served. There is no device position
// here: every client reports the location set for the run, in bd09ll. It starts as the setting
// -Dbaidu.location=LAT,LNG (Tiananmen when unset); tests and the launcher change it with
// setRunLocation, where null means no fix can be had. The address parts come from the nearest of the
// map stand-in's places (com.baidu.mapapi.search.core.Places). Fixes come on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    /** The fix type of a failed fix. */
    private static final int NO_FIX = 167;
    /** Places this near give the fix its address; this near, their name is the building. */
    private static final double ADDRESS_RANGE = 2000, BUILDING_RANGE = 100;

    private static LatLng runLocation = fromSetting(System.getProperty("baidu.location", "39.915119,116.403963"));

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = fix(option);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** The run's location (bd09ll); null: no fix can be had. */
    public static void setRunLocation(LatLng location) {
        runLocation = location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** null goes back to the defaults. */
    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    /** Converts a fix; "bd09ll2gcj" (Baidu's bd09ll to GCJ-02) is the conversion this stand-in knows. */
    public static BDLocation getBDLocationInCoorType(BDLocation location, String type) {
        if (!"bd09ll2gcj".equals(type)) {
            throw new IllegalArgumentException("unsupported conversion " + type);
        }
        double x = location.longitude - 0.0065;
        double y = location.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        BDLocation converted = new BDLocation();
        converted.longitude = z * Math.cos(theta);
        converted.latitude = z * Math.sin(theta);
        converted.coorType = "gcj02";
        converted.locType = location.locType;
        return converted;
    }

    private static BDLocation fix(LocationClientOption option) {
        BDLocation fix = new BDLocation();
        // The requested type is only named on the fix. The coordinates stay bd09ll whatever it
        // says, unlike the SDK, which converts them to the requested type.
        fix.coorType = option.coorType;
        LatLng point = runLocation;
        if (point == null) {
            fix.locType = NO_FIX;
            return fix;
        }
        // Every fix here is a network fix, unlike the SDK, which reports a GPS, cache or offline
        // type according to its source.
        fix.locType = BDLocation.TypeNetWorkLocation;
        fix.latitude = point.latitude;
        fix.longitude = point.longitude;
        Places.Place place = option.needAddress ? Places.nearest(point, ADDRESS_RANGE) : null;
        if (place != null) {
            fix.country = "中国";
            fix.province = place.province;
            fix.city = place.city;
            fix.district = place.district;
            fix.street = place.street;
            fix.streetNumber = place.number;
            fix.addrStr = fix.country + place.province + (place.province.equals(place.city) ? "" : place.city) + place.address();
            if (Places.nearest(point, BUILDING_RANGE) != null) {
                fix.buildingName = place.name;
            }
        }
        return fix;
    }

    private static LatLng fromSetting(String setting) {
        String[] parts = setting.split(",");
        if (parts.length != 2) {
            throw new IllegalArgumentException("baidu.location must be LAT,LNG: " + setting);
        }
        return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }
}
