// Stand-in for Baidu's map SDK (com.baidu.mapapi), not served: POI search over the stand-in's places
// (search.core.Places), answered later on the main thread.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Places of the option's city whose name or address holds the keyword, one page (from 0) of them. */
    public boolean searchInCity(PoiCitySearchOption option) {
        return answer(Places.inCity(option.city, option.keyword), option.pageCapacity, option.pageNum);
    }

    /** Places within the radius of the location that hold the keyword, nearest first, one page of them. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option.location == null) {
            return false;
        }
        return answer(Places.nearby(option.location, option.radius, option.keyword), option.pageCapacity, option.pageNum);
    }

    /** Answers still on their way are dropped. */
    public void destroy() {
        listener = null;
    }

    private boolean answer(List<PoiInfo> found, int pageCapacity, final int pageNum) {
        final PoiResult result = new PoiResult(Places.page(found, pageCapacity, pageNum), pageNum, found.size());
        Places.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }
}
