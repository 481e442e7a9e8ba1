// Stand-in for Baidu's map SDK (com.baidu.mapapi), not served: reverse geocoding over the stand-in's
// places (search.core.Places), answered later on the main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Places;

public class GeoCoder {
    /** How far around the point places count as its surroundings, in metres. */
    private static final int AROUND = 1000;

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The places within a kilometre of the point; none found is RESULT_NOT_FOUND. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option.location == null) {
            return false;
        }
        // Only places within a kilometre come back, and no address parts at all, so a point far
        // from them gives RESULT_NOT_FOUND; Baidu's SDK answers with an address.
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(Places.nearby(option.location, AROUND, null));
        Places.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Answers still on their way are dropped. */
    public void destroy() {
        listener = null;
    }
}
