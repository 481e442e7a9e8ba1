// Stand-in for Baidu's map SDK (com.baidu.mapapi), not served: how the device's position is drawn.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    /** NORMAL: the map does not follow the position; the only mode the code uses. */
    public enum LocationMode { NORMAL }

    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    /**
     * The mode is ignored in this stub, while Baidu's SDK keeps it as the configuration's
     * locationMode.
     */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
