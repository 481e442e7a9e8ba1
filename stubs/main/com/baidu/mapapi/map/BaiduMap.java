// Stand-in for Baidu's map SDK (com.baidu.mapapi), not served: the map of a MapView. No tiles are drawn;
// it keeps the centre and zoom, and shows markers, the device's position and an info window as views
// placed at their points on the MapView.
package com.baidu.mapapi.map;

import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private MapStatus status = new MapStatus(null, 12f);
    private final List<Marker> markers = new ArrayList<>();
    private InfoWindow infoWindow;
    private OnMarkerClickListener markerClickListener;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private ImageView myLocationView;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** Only the normal map exists here: no tiles of any kind are drawn. */
    public void setMapType(int mapType) {
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        mapView.requestLayout();
    }

    /** No animation here: the change is made at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Marker addOverlay(MarkerOptions options) {
        ImageView icon = new ImageView(mapView.getContext());
        if (options.icon != null) {
            icon.setImageResource(options.icon.resourceId);
        }
        final Marker marker = new Marker(options, icon);
        icon.setContentDescription(options.title);
        icon.setOnClickListener(v -> {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
        });
        markers.add(marker);
        mapView.place(icon, options.position, 0);
        return marker;
    }

    /** Removes the markers and the info window. */
    public void clear() {
        for (Marker marker : markers) {
            mapView.removeView(marker.view);
        }
        markers.clear();
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    /** Shows the window's view at its point, in place of the one shown before. */
    public void showInfoWindow(InfoWindow window) {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
        }
        infoWindow = window;
        mapView.place(window.view, window.position, window.yOffset);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        showMyLocation();
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        showMyLocation();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
        showMyLocation();
    }

    /** The position shows, with the configuration's icon, while the layer is on and there is a position. */
    private void showMyLocation() {
        if (myLocationView != null) {
            mapView.removeView(myLocationView);
            myLocationView = null;
        }
        if (!myLocationEnabled || locationData == null) {
            return;
        }
        myLocationView = new ImageView(mapView.getContext());
        // Without a custom marker, the view stays empty and nothing is seen, unlike the SDK, which
        // draws its default position icon.
        if (locationConfiguration != null && locationConfiguration.customMarker != null) {
            myLocationView.setImageResource(locationConfiguration.customMarker.resourceId);
            if (locationConfiguration.enableDirection) {
                myLocationView.setRotation(locationData.direction);
            }
        }
        mapView.place(myLocationView, new LatLng(locationData.latitude, locationData.longitude), 0);
    }
}
