// Stand-in for Baidu's map SDK (com.baidu.mapapi), not served: one page of places a POI search found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> pois;
    private final int pageNum;

    /** A search that matched nothing is RESULT_NOT_FOUND; a page past the last one is empty. */
    PoiResult(List<PoiInfo> pois, int pageNum, int total) {
        this.pois = pois;
        this.pageNum = pageNum;
        if (total == 0) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    /** The places of this page, or null when the page is empty. */
    public List<PoiInfo> getAllPoi() {
        return pois.isEmpty() ? null : pois;
    }

    public int getCurrentPageNum() {
        return pageNum;
    }
}
