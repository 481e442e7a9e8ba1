/*
 * Receives nearby-search results. On success it clears the map and adds one marker per place,
 * titled with the place's name and carrying its address in a Bundle under "addr". It then creates
 * a new detail window and sets MarkerClickListener, which reads that key back. A null result, an
 * error code or a missing place list only shows a toast and leaves the map as it was.
 */
package com.solvodor.element.map;

import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.solvodor.hybrid.R;

/**
 * Marks the places the nearby search found, each opening its details when clicked.
 */
final class PoiResultListener implements OnGetPoiSearchResultListener {
    final MapActivity activity;
    PoiResultListener(MapActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onGetPoiResult(PoiResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAllPoi() == null) {
            Toast.makeText(activity, "未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clearing first removes all earlier overlays, so markers from a previous search don't
        // stay; an empty list leaves the map bare.
        activity.mBaiduMap.clear();
        for (PoiInfo poi : result.getAllPoi()) {
            Bundle bundle = new Bundle();
            bundle.putString("addr", poi.address);
            activity.mBaiduMap.addOverlay(new MarkerOptions().position(poi.location).title(poi.name).extraInfo(bundle)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
        }
        // menuWindow is replaced before the marker listener is set, since MarkerClickListener uses
        // activity.menuWindow on every tap.
        activity.menuWindow = new PoiDetailWindow(activity);
        activity.mBaiduMap.setOnMarkerClickListener(new MarkerClickListener(activity));
    }
    /**
     * Detail and indoor results aren't used; these callbacks do nothing.
     */
    @Override
    public final void onGetPoiDetailResult(PoiDetailResult result) {
    }
    @Override
    public final void onGetPoiDetailResult(PoiDetailSearchResult result) {
    }
    @Override
    public final void onGetPoiIndoorResult(PoiIndoorResult result) {
    }
}
