// Stand-in for Baidu's map SDK (com.baidu.mapapi), not served: where the map looks and how close.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    /** The centre of the map, null until one is set. */
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
