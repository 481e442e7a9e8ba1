/*
 * Shows one place on a Baidu map built in code: the launching intent's JSON gives the position,
 * title and zoom level, and a marker is added at the position. The MapView is handed the
 * activity's resume, pause and destroy so it follows the screen's lifecycle.
 */
package com.solvodor.miniprog.framework.plugin.location;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.solvodor.miniprog.util.Logger;

import org.json.JSONObject;

/**
 * openLocation's map: the place of "data" ({"latitude", "longitude", "name", "address", "scale"})
 * marked on a map centred on it.
 */
public class NTMapActivity extends Activity {
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = new MapView(this);
        setContentView(mapView);
        try {
            JSONObject data = new JSONObject(getIntent().getStringExtra("data"));
            // getDouble throws when a coordinate is missing or not a number; the catch then leaves
            // the map with no centre change and no marker.
            LatLng place = new LatLng(data.getDouble("latitude"), data.getDouble("longitude"));
            // The name, or the address when there is no name key.
            setTitle(data.optString("name", data.optString("address")));
            mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(place));
            // Centre first, then zoom; scale defaults to 18.
            mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo((float) data.optDouble("scale", 18)));
            mapView.getMap().addOverlay(new MarkerOptions().position(place).title(data.optString("name"))
                    .icon(BitmapDescriptorFactory.fromResource(android.R.drawable.ic_menu_mylocation)));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
