/*
 * Search-all view callback that delivers a flag, the ui-package Search model and a type string.
 */
package com.solvodor.portal.view.iview;

import com.solvodor.portal.view.ui.main.search.model.Search;

public interface ISearchAllView3 extends IBaseView {


    void onResult(boolean result, Search search, String type);

}
