// Stand-in for Baidu's map SDK (com.baidu.mapapi), not served: a result type the listener names; the
// stand-in's searches never produce one, since nothing asks for details or indoor places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
