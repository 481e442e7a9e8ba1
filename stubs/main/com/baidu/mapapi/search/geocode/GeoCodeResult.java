// Stand-in for Baidu's map SDK (com.baidu.mapapi), not served: a result type the listener names; the
// stand-in produces none, since the code only asks for reverse geocoding.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
