/*
 * Each start sends the app list straight away, then asks a LocationClient for one fix. The
 * listener detaches itself and stops the client on the first result. A fix of an accepted type is
 * stored in CommonUtils and sent. Every outcome, whether success, failure or a demand to sign in,
 * ends with stopSelf for that start id.
 */
package com.solvodor.common.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvodor.common.core.CommonRequest;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.NTHttpCallback;

/**
 * The device's report to the portal server once the main screen is up: the apps installed on it
 * (and001) and its position (app006), taken from one location fix into CommonUtils.longitude and
 * latitude. The service stops when the position is sent or can't be had.
 */
public class CoreService extends Service {
    private static final String TAG = "CoreService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sent before any location work, with a null callback, so its result has no effect on when
        // the service stops.
        CommonRequest.sendInstalledApp(getApplicationContext(), null);
        final LocationClient client = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // bd09ll asks for Baidu coordinates in degrees, so the stored longitude and latitude are
        // in that system.
        option.setCoorType("bd09ll");
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Detaching on the first callback keeps later fixes from a running client from
                // sending again.
                client.unRegisterLocationListener(this);
                client.stop();
                // A null location maps to type 0, which matches none of the accepted types and
                // takes the failure path.
                int type = location == null ? 0 : location.getLocType();
                // Only GPS, network, offline and cache fixes are used; any other code is logged
                // and ends this start.
                if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                        && type != BDLocation.TypeOffLineLocation && type != BDLocation.TypeCacheLocation) {
                    NTLog.e(TAG, "定位失败: " + type);
                    // stopSelf(startId) stops the service only if no newer start has arrived, so
                    // an overlapping start keeps it running for its own work.
                    stopSelf(startId);
                    return;
                }
                // Written before the send, so the GPS report reads these static values.
                CommonUtils.longitude = location.getLongitude();
                CommonUtils.latitude = location.getLatitude();
                CommonRequest.sendGPSInfo(getApplicationContext(), new NTHttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        stopSelf(startId);
                    }

                    @Override
                    public void onFailure(String error) {
                        stopSelf(startId);
                    }

                    @Override
                    public void onLogin(String error) {
                        stopSelf(startId);
                    }
                });
            }
        });
        client.start();
        // Not sticky: if the process is killed, the service is not restarted for this request.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; returning null refuses any binding.
        return null;
    }
}
