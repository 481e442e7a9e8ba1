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
 * One location fix per startLocation, from Baidu's location client (bd09ll), reported as
 * {latitude, longitude, accuracy, horizontalAccuracy, country, province, city}. The fix is kept with
 * its time and the cache timeout asked for, which is where LocationHandler looks for a cached fix.
 */
public final class LocationHelper {
    private static LocationHelper instance;

    /** A fix as it is kept. */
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

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public void startLocation(Context context, final int cacheTimeout, final NTLocationListener listener) {
        final Context appContext = context.getApplicationContext();
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        final LocationClient client = new LocationClient(appContext);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.stop();
                client.unRegisterLocationListener(this);
                int type = location == null ? 0 : location.getLocType();
                if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                        && type != BDLocation.TypeCacheLocation && type != BDLocation.TypeOffLineLocation) {
                    Logger.debug("定位失败：" + type);
                    listener.onError(ErrorFactory.error("定位失败", String.valueOf(type)));
                    return;
                }
                LocationInfo info = new LocationInfo();
                info.latitude = location.getLatitude();
                info.longitude = location.getLongitude();
                info.accuracy = location.getRadius();
                info.horizontalAccuracy = location.getRadius();
                info.country = location.getCountry();
                info.province = location.getProvince();
                info.city = location.getCity();
                PrefsStore prefs = PrefsStore.getInstance(appContext);
                prefs.putString(BridgeKeys.storageLocationPluginKey, new Gson().toJson(info));
                prefs.putString("minicachetimeout", String.valueOf(cacheTimeout));
                prefs.putString("minicachetime", String.valueOf(System.currentTimeMillis()));
                try {
                    JSONObject result = new JSONObject();
                    result.put("latitude", info.latitude);
                    result.put("longitude", info.longitude);
                    result.put("accuracy", info.accuracy);
                    result.put("horizontalAccuracy", info.horizontalAccuracy);
                    result.putOpt("country", info.country);
                    result.putOpt("province", info.province);
                    result.putOpt("city", info.city);
                    listener.onSuccess(result);
                } catch (JSONException e) {
                    listener.onError(ErrorFactory.unknownError());
                }
            }
        });
        client.start();
    }
}
