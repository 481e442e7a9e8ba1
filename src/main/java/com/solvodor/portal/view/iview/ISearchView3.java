/*
 * Works like ISearchView2 but uses the ui-package Search model and adds a callback for the list of
 * search types.
 */
package com.solvodor.portal.view.iview;

import com.solvodor.common.models.SearchType;
import com.solvodor.portal.view.ui.main.search.model.Search;

import java.util.ArrayList;

public interface ISearchView3 extends IBaseView {

    void onHotResult(boolean result, ArrayList<String> hot);

    void onHistoryResult(boolean result, ArrayList<String> history);

    void onResult(boolean result, Search newSearch, String type);

    void onMoreResult(boolean result, ArrayList<String> more, String type);

    /**
     * Delivers the available SearchType models together with a success flag.
     */
    void onTypeResult(boolean result, ArrayList<SearchType> types);
}
