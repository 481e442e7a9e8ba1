/*
 * Requests a single position from a fresh Baidu LocationClient with address details included. The
 * listener detaches itself and stops the client on its first result, so each call gives its
 * NTLocationListener at most one answer. A usable fix is written to PrefsStore as JSON, together
 * with the caller's cache timeout and the current time, and then returned as a JSON object;
 * anything else is reported as an error.
 */
package com.solvodor.miniprog.framework.plugin.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.solvodor.miniprog.config2.BridgeKeys;
import com.solvodor.miniprog.hostFramework.listener.NTLocationListener;
import com.solvodor.miniprog.util.ErrorFactory;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One position fix for the location plug-in (Baidu's location client, bd09ll). The fix is kept
 * (BridgeKeys.storageLocationPluginKey) with the time it was made and the cache timeout asked for,
 * which LocationHandler reads to answer from the cache.
 */
public final class LocationHelper {
    /**
     * Created with the class; the helper keeps no state between calls.
     */
    private static final LocationHelper INSTANCE = new LocationHelper();

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    /** A kept fix. */
    public static final class LocationInfo {
        public double latitude;
        public double longitude;
        public float accuracy;
        public float horizontalAccuracy;
        public String country;
        public String province;
        public String city;
        public String cityId;
    }

    public void startLocation(final Context context, final int cacheTimeout, final NTLocationListener listener) {
        // The application context, so the client holds no activity.
        final LocationClient client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Detach and stop before anything else, so later fixes from this client never
                // reach the listener.
                client.unRegisterLocationListener(this);
                client.stop();
                // A null location is given type 0 and falls to the error branch, as does any type
                // other than GPS, network, offline or cached.
                int type = location == null ? 0 : location.getLocType();
                if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                        && type != BDLocation.TypeOffLineLocation && type != BDLocation.TypeCacheLocation) {
                    listener.onError(ErrorFactory.error("定位失败", "20001"));
                    return;
                }
                LocationInfo info = new LocationInfo();
                info.latitude = location.getLatitude();
                info.longitude = location.getLongitude();
                // Both accuracies take the fix's radius.
                info.accuracy = location.getRadius();
                info.horizontalAccuracy = location.getRadius();
                info.country = location.getCountry();
                info.province = location.getProvince();
                info.city = location.getCity();
                PrefsStore store = PrefsStore.getInstance(context);
                // The cache is written before the reply is built, so it is saved even if building
                // the reply fails.
                store.putString(BridgeKeys.storageLocationPluginKey, new Gson().toJson(info));
                store.putString("minicachetimeout", String.valueOf(cacheTimeout));
                // Both values are stored as strings; this one is the fix's time in epoch
                // milliseconds.
                store.putString("minicachetime", String.valueOf(System.currentTimeMillis()));
                try {
                    JSONObject data = new JSONObject();
                    data.put("latitude", info.latitude);
                    data.put("longitude", info.longitude);
                    data.put("accuracy", info.accuracy);
                    data.put("horizontalAccuracy", info.horizontalAccuracy);
                    // putOpt leaves out a null value, so a fix without address details has no
                    // country, province or city keys.
                    data.putOpt("country", info.country);
                    data.putOpt("province", info.province);
                    data.putOpt("city", info.city);
                    listener.onSuccess(data);
                } catch (JSONException e) {
                    Logger.error(e);
                    // put throws only for a NaN or infinite number, which ends here as an internal
                    // error.
                    listener.onError(ErrorFactory.internalError());
                }
            }
        });
        client.start();
    }
}
