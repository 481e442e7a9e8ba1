/*
 * Search screen callbacks for hot terms, history, typed results and more results. Both the result
 * and the more-results callbacks carry a type string.
 */
package com.solvodor.portal.view.iview;

import com.solvodor.common.models.Search;

import java.util.ArrayList;

public interface ISearchView2 extends IBaseView {

    void onHotResult(boolean result, ArrayList<String> hot);

    void onHistoryResult(boolean result, ArrayList<String> history);

    void onResult(boolean result, Search newSearch, String type);

    void onMoreResult(boolean result, ArrayList<String> more, String type);
}
