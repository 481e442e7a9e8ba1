// Stand-in for Baidu's map SDK (com.baidu.mapapi), not served: one place a search found.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public enum POITYPE { POINT }

    public String name;
    public String address;
    public String city;
    public LatLng location;
    /**
     * Every place found is POINT in this stub, while Baidu's SDK also reports bus and subway stops
     * and lines.
     */
    public POITYPE type = POITYPE.POINT;
}
