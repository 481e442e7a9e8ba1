// Stand-in for Baidu's map SDK (com.baidu.mapapi), not served: the outcome every search result carries.
package com.baidu.mapapi.search.core;

public class SearchResult {
    /**
     * This stub has only two outcomes, while Baidu's SDK also reports errors such as network
     * failure.
     */
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
