// Stand-in for Baidu's map SDK (com.baidu.mapapi), not served: an icon for the map, kept as its drawable.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
